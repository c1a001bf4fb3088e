/*
 * Adapts a list of row maps to list items. Each row shows its "title" and "content" strings and
 * loads its "thumb" image with Picasso from Data.www_img plus the thumb value. Every row uses the
 * first layout in the resource array. A ViewHolder stored in the row's tag lets recycled rows skip
 * the view lookups. The count and items come straight from the data list passed to the
 * constructor, by reference.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerostaging.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import privefen.zerostage.publishData.Data;

@SuppressLint("ViewHolder")
class MainPanelDiscountFragement_1_Adapter extends BaseAdapter {
	
	private Context context; 
	/**
	 * The caller's list is kept by reference, so changes to that list show after
	 * notifyDataSetChanged.
	 */
	protected List<? extends Map<String, ?>> mData;
	private LayoutInflater mInflater;
	private int[] mTo;
	private String[] mFrom;
	private int[] mResources;
	
	private int imageViewID;
	private Activity activity;
	
	private ViewHolder mHolder;
	
	private ArrayList<Map<String, ?>> mUnfilteredData;
	
	public MainPanelDiscountFragement_1_Adapter(
			Context context, 
			List<? extends Map<String, ?>> data, 
			int[] resource, 
			String[] from, 
			int[] to,
			int imageViewID,
			Activity activity) 
	{
		mData = data;
		mResources = resource;
		mFrom = from;
		mTo = to;
		this.context = context;
		
		// A null context leaves mInflater null, so a non-null context is required before any row
		// has to be inflated.
		if(context != null)
		{
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		
		this.imageViewID = imageViewID;
		this.activity = activity;
	}
	
	@Override
	public int getCount() 
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is the position itself, so it changes whenever rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row view is inflated only when no recycled view is offered. Otherwise the holder
		// saved in the tag is reused.
		if(convertView == null)
		{
			// Only mResources[0] is used, so every row gets the same layout.
			convertView = mInflater.inflate(mResources[0], null);
			mHolder = new ViewHolder();
			mHolder.mImageView = (ImageView)convertView.findViewById(imageViewID);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.main_panel_discount_fragement_1_item_content);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.main_panel_discount_fragement_1_item_title);
			// Storing the holder in the tag lets recycled views skip findViewById.
			convertView.setTag(mHolder);

		}
		else
		{
			mHolder = (ViewHolder)convertView.getTag();
		}
		// Each row map must hold non-null "content" and "title" values, or toString throws.
		// getdata puts both keys into every row it adds.
		mHolder.tv_content.setText(mData.get(position).get("content").toString());
		mHolder.tv_title.setText(mData.get(position).get("title").toString());
		try {
			// The image URL is Data.www_img followed by the row's thumb value. Picasso cancels any
			// earlier request on the same ImageView, so a recycled row does not end up showing an
			// older image. An exception thrown while starting the load is caught, so the row is
			// still returned with its text.
			Picasso.with(activity).load(Data.www_img+mData.get(position).get("thumb").toString()).into(mHolder.mImageView);
		} catch (Exception e) {
		}

		
		return convertView;
	}

	/**
	 * The holder caches the three child views of one row layout.
	 */
	private class ViewHolder
	{
		TextView tv_title;
		TextView tv_content;
		ImageView mImageView;
	}

	}
