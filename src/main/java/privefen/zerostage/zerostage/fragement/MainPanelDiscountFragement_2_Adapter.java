/*
 * Binds the row maps built by the discount fragment to list rows, each showing a title, a content
 * line and a thumbnail loaded with Picasso. getView inflates the first layout in the resource
 * array for a new row and caches its views in a ViewHolder stored as the view's tag. A recycled
 * row reuses that holder. Counts and items are read directly from the list given to the
 * constructor.
 */
package privefen.zerostage.zerostage.fragement;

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

class MainPanelDiscountFragement_2_Adapter extends BaseAdapter {
    protected List<? extends Map<String, ?>> mData;
    private int[] mResources;
    private String[] mFrom;
    private int[] mTo;
    private int imageViewID;

    private LayoutInflater mInflater;
    private Context context;

    private ArrayList<Map<String, ?>> mUnfilteredData;

    /**
     * Reassigned on every getView call and used only within that call.
     */
    private ViewHolder mHolder;

    private Activity activity;


    /**
     * Only references to the arguments are kept. The inflater is obtained only when context is
     * non-null, and getView needs it to create new rows.
     */
    public MainPanelDiscountFragement_2_Adapter(Context context, List<? extends Map<String, ?>> data,
                                           int[] resource, String[] from, int[] to,int imageViewID,Activity activity){
        mData = data;
        mResources = resource;
        mFrom = from;
        mTo = to;
        this.context=context;
        if(context!=null){
            mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.imageViewID=imageViewID;
        this.activity=activity;
    }


    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The row position doubles as the id, so an id refers to a position rather than to a
     * particular offer after a reload.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once.
        if(convertView==null){
            convertView=mInflater.inflate(mResources[0], null);
            mHolder=new ViewHolder();
            mHolder.mImageView=(ImageView) convertView.findViewById(this.imageViewID);
            mHolder.tv_content=(TextView) convertView.findViewById(R.id.main_panel_discount_fragement_1_item_content);
            mHolder.tv_title=(TextView) convertView.findViewById(R.id.main_panel_discount_fragement_1_item_title);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder) convertView.getTag();
        }
        // Each map must hold non-null content and title values, since toString is called on them.
        mHolder.tv_content.setText(mData.get(position).get("content").toString());
        mHolder.tv_title.setText(mData.get(position).get("title").toString());

        try{
            // The image URL is Data.www_img followed by the row's thumb path. Any exception while
            // starting the load is swallowed, so the row still shows its text.
            Picasso.with(activity)
                    .load(Data.www_img+mData.get(position).get("thumb").toString())
                    .into(mHolder.mImageView);
        }catch (Exception e){

        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView tv_title;
        TextView tv_content;
    }
}
