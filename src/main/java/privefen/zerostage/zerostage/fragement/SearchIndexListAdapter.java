/*
 * Turns a list of maps into inflated list rows. getView inflates a row only when no recycled view
 * is offered. It keeps the row's text views (one per id in mTo) and its image view in a ViewHolder
 * stored as the view's tag. On every call it copies the row map's values into those views by index
 * and then hands the picture URL to Picasso. mFrom therefore needs at least mTo.length + 1 keys.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import privefen.zerostage.publishData.Data;

/**
 * Rows of cars with a picture (main_panel_stage_index_item on the search page). The first
 * to.length keys of from are shown as text in the views of to; the key after them names the
 * picture, loaded from Data.www_img + its value into the view imageViewID.
 */
class SearchIndexListAdapter extends BaseAdapter {

	private Context context;
	protected List<? extends Map<String, ?>> mData;
	private LayoutInflater mInflater;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private int imageViewID;

	public SearchIndexListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int imageViewID) {
		this.context = context;
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mFrom = from;
		mTo = to;
		this.imageViewID = imageViewID;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever mData is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view needs its children looked up; a recycled one carries its ViewHolder in
		// the tag, which saves a findViewById per text view on each scroll.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.mTextViews = new TextView[mTo.length];
			for (int i = 0; i < mTo.length; i++) {
				holder.mTextViews[i] = (TextView) convertView.findViewById(mTo[i]);
			}
			holder.mImageView = (ImageView) convertView.findViewById(imageViewID);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, ?> row = mData.get(position);
		for (int i = 0; i < mTo.length; i++) {
			Object value = row.get(mFrom[i]);
			// A missing key shows as empty text, so a recycled row never keeps the previous car's
			// value.
			holder.mTextViews[i].setText(value == null ? "" : value.toString());
		}
		// 加载网络图片；没有图片的条目只显示文字
		try {
			// The picture key is the one after the text keys: with a to of length 2 and from
			// {"name", "price", "pic"}, the URL is Data.www_img followed by the row's "pic" value.
			Picasso.with(context).load(Data.www_img + row.get(mFrom[mTo.length]).toString()).into(holder.mImageView);
		} catch (Exception e) {
		}
		return convertView;
	}

	private class ViewHolder {
		TextView[] mTextViews;
		ImageView mImageView;
	}
}
