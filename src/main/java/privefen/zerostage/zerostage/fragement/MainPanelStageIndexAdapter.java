package privefen.zerostage.zerostage.fragement;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerostaging.R;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.publishData.Data;

/**
 * An easy adapter to map static data to views defined in an XML file. You can
 * specify the data backing the list as an ArrayList of Maps. Each entry in
 * the ArrayList corresponds to one row in the list. The Maps contain the data
 * for each row, and should include all the entries specified in "from"
 * <p/>
 * The SimpleAdapter maps the data to the views defined in the XML file.
 * You can specify the data backing the list as an ArrayList of Maps. Each entry
 * in the ArrayList corresponds to one row in the list. The Maps contain the
 * data for each row. The SimpleAdapter maps the data to the views defined in
 * an XML file.
 * <p/>
 * You can specify the data backing the list as an ArrayList of Maps. Each entry
 * in the ArrayList corresponds to one row in the list. The Maps contain the data
 * for each column, and should include all the entries specified in "from"
 */
class MainPanelStageIndexAdapter extends BaseAdapter{
    /**
     * An array of strings to bind against the keys of the original data set.
     */
    private String[] mFrom;

    /**
     * Resource identifier to bind the values referenced in the array {@link #mFrom}
     * against.
     * 与上面的mFrom数组对应
     */
    private int[] mTo;

    /**
     * Array of elements which is either a HashMap or a ArrayList used as the underlying
     * data organization for this SimpleAdapter.
     */
    protected List<? extends Map<String, ?>> mData;

    /**
     * Resource identifier of the layout file of the views to create from the data.
     */
    private int[] mResources;  //布局文件资源ID数组

    /**
     * Holder of the image view of the current item.
     */
    private ViewHolder mHolder;
    /**
     * Layout inflater used to inflate views from XML.
     */
    private LayoutInflater mInflater;
    private Context context;  //当前需要当前的上下文环境参数
    private Activity activity; //当前访问的活动
    private int imageViewID; //当前的图像显示控件的id
    private Handler successHandler;
    private Handler errorHandler;
    private HttpMainPanelStageIndex httpMainPanelStageIndex;   //请求成功之后回调类指针
    /**
     * Index i in each value list matches index i in its text list and spinner position i.
     */
    private List<Float> arr_1_list=new ArrayList<Float>();
    private List<String> arr_1_str_list=new ArrayList<String>();
    private List<Float> arr_2_list=new ArrayList<Float>();
    private List<String> arr_2_str_list=new ArrayList<String>();
    private JSONArray jsonArray1 = new JSONArray();
    private JSONArray jsonArray2 = new JSONArray();

    /**
     * -1 and null mean nothing has been saved yet, so nothing is restored.
     */
    public static String count=null;
    public static int spinner_1=-1;
    public static int spinner_2=-1;

    /**
     * If the inflated resource is not a TextView, {@link #mTo} may be used
     * to bind different types of views to the data stored in {@link #mData}.
     *
     * @param data      A List of Maps. Each entry in the List corresponds to one row.
     * @param resource  Identifier for a layout file definition.
     * @param from      A list of column names that will be added to the Map associated with each item.
     * @param to        The views that should display column in the "from" parameter.
     *                  These should all be TextViews. The first N views in this list are given the values
     *                  of the first N columns in the from parameter.
     * @param imageID   The view where show the http load bmp image.
     * @param activity  The activity point.
     * @param returnXML The callback object used after a successful request.
     */
    public MainPanelStageIndexAdapter(Context context,List<? extends Map<String, ?>> data, int[] resource,
                                      String[] from, int[] to,int imageID,Activity activity,Handler successHandlers,
                                      Handler errorHandlers,HttpMainPanelStageIndex returnXML,JSONArray str_data1,JSONArray str_data2) {
        mData = data;
        mResources = resource;
        mFrom = from;
        mTo = to;
        this.context=context;
        // With a null context mInflater stays null, and getView cannot inflate rows.
        if(context!=null){
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        imageViewID=imageID;
        this.activity=activity;
        this.successHandler=successHandlers;
        this.errorHandler=errorHandlers;
        this.httpMainPanelStageIndex=returnXML;
        // These arrays are read only when the header view is first built. Replacing them later
        // does not change options that are already shown.
        jsonArray1 = str_data1;
        jsonArray2 = str_data2;
    }

    /**
     * {@inheritDoc}
     */
    public int getViewTypeCount() {
        // getItemViewType only returns 0 or 1, and getView reads mResources[1]. So mResources
        // needs at least two entries, and their count is the view type count reported here.
        return mResources.length;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return mData.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Float.toString gives the shortest decimal text for the float, so 0.3f enters BigDecimal as
     * exactly 0.3, not its binary expansion. The product is exact before it is narrowed back to
     * float. For example, 0.3 × 100000 gives 30000.0. A null argument throws on unboxing.
     */
    public static Float mul(Float v1, Float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=null;
        // Only position 0 with type 0 takes the header branch. Any other row is inflated from
        // mResources[1], whatever its type.
        if((position!=0)||(getItemViewType(position)!=0)) {
            //初始化ViewHolder为了减小内存消耗，在getView方法中，只有在convertView为null的时候才会
            //去查找布局文件来inflate View，平时，都是利用View的tag属性来传递控件的ID，
            //这里的mHolder的ImageView是用来保存获取的网络图片信息
            if (convertView == null) {
                // mHolder is a field overwritten on every call. It is only meaningful for the row
                // being built in this call.
                mHolder = new ViewHolder();
                convertView = mInflater.inflate(mResources[1], null);
                mHolder.mImageView=(ImageView)convertView.findViewById(imageViewID);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            //获取每个控件的图片
            int titlebmp = MainPanelStageIndex.title;
            try {
                // The image URL is the www_img prefix plus the row's "thumb" value. Any failure,
                // including a row without "thumb", is swallowed so the row still gets bound below.
                Picasso.with(context).load(Data.www_img+mData.get(position).get("thumb").toString()).into(mHolder.mImageView);
            } catch (Exception e) {
            }
            // convertView is never null here, so createViewFromResource reuses it and ignores the
            // resource argument.
            v=createViewFromResource(position, convertView, parent, mResources[getItemViewType(position)]);
        }
        else
        {
            // The header form is wired only when it is first inflated. A recycled header keeps its
            // old listeners, spinner adapters and field values. The value lists are also refilled
            // only here.
            if (convertView == null) {
                convertView = mInflater.inflate(mResources[0], null);
                final EditText title_count = (EditText)convertView.findViewById(R.id.title_count);
                final Spinner title_spinner_1 = (Spinner)convertView.findViewById(R.id.title_spinner_1);
                final TextView title_frist_count=(TextView)convertView.findViewById(R.id.title_frist_count);
                final TextView title_after_count=(TextView)convertView.findViewById(R.id.title_after_count);
                final Spinner title_spinner_2=(Spinner)convertView.findViewById(R.id.title_spinner_2);
                final TextView title_mouth_count=(TextView)convertView.findViewById(R.id.title_mouth_count);
                final LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.title_open);
                final LinearLayout requst_focus=(LinearLayout)convertView.findViewById(R.id.requst_focus);


                title_count.setOnEditorActionListener(new EditText.OnEditorActionListener(){
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action is handled. Returning true consumes it; other
                        // actions fall through to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // The keyboard is hidden through the decor view's token. Focus
                                // then moves to requst_focus, so the amount field stops holding
                                // the cursor.
                                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                                        .getWindowToken(), 0);
                            }
                            requst_focus.requestFocus();
                            //上传http请求post 数据
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            // Sends the down payment back as an integer percentage, so 0.3 becomes
                            // "30". The period is sent multiplied by 100 as float text, so 12
                            // becomes "1200.0". The same four keys are built in every listener
                            // that posts.
                            bundle.putString("downPayments", Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition())*100)));
                            bundle.putString("instalmentPeriod", Float.toString(arr_2_list.get(title_spinner_2.getSelectedItemPosition()) * 100));
                            bundle.putString("monthRepayment", title_mouth_count.getText().toString());
                            bundle.putString("carAmount", title_count.getText().toString());
                            message.setData(bundle);
                            MainPanelStageIndex.requestHttpHandler.sendMessage(message);
                            //保存当前的数值
                            count=title_count.getText().toString();
                            spinner_1=title_spinner_1.getSelectedItemPosition();
                            spinner_2=title_spinner_2.getSelectedItemPosition();
                            return true;
                        }

                        return false;
                    }
                });

                // The lists are fields shared with the listeners below. Clearing them first keeps
                // a rebuilt header from appending a second copy of each option.
                arr_1_list.clear();
                arr_1_str_list.clear();
                arr_2_list.clear();
                arr_2_str_list.clear();
                Spinner year_spinner = (Spinner)convertView.findViewById(R.id.title_spinner_1);
                //将可选内容与ArrayAdapter连接起来

                for(int i=0;i<jsonArray1.length();i++){
                    try {
                        JSONObject actJsonObj = jsonArray1.getJSONObject(i);
                        arr_1_str_list.add(actJsonObj.getString("text"));
                        if(actJsonObj.getString("value").equals(""))
                        {
                            arr_1_list.add(0.0f);
                        }
                        else
                        {
                            // Down payment values are percentages, stored here as fractions: "30"
                            // becomes 0.3. An empty value counts as 0.
                            arr_1_list.add(Float.parseFloat(actJsonObj.getString("value"))/100);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter_1 = new ArrayAdapter<String>(activity,R.layout.my_spinner_item,arr_1_str_list);
                //设置下拉列表的风格
                adapter_1.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
                //将adapter 添加到spinner中
                year_spinner.setAdapter(adapter_1);

                Spinner month_spinner = (Spinner)convertView.findViewById(R.id.title_spinner_2);
                //将可选内容与ArrayAdapter连接起来
                for(int i=0;i<jsonArray2.length();i++){
                    try {
                        JSONObject actJsonObj = jsonArray2.getJSONObject(i);
                        arr_2_str_list.add(actJsonObj.getString("text"));
                        if(actJsonObj.getString("value").equals(""))
                        {
                            // Period values are stored as they are: "12" stays 12. An empty value
                            // becomes 1, so the monthly division never divides by zero from that
                            // case.
                            arr_2_list.add(1.0f);
                        }
                        else
                        {
                            arr_2_list.add(Float.parseFloat(actJsonObj.getString("value")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter_2 = new ArrayAdapter<String>(activity,R.layout.my_spinner_item,arr_2_str_list);
                //设置下拉列表的风格
                adapter_2.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

                //将adapter 添加到spinner中
                month_spinner.setAdapter(adapter_2);

                //添加EditText的内容监听

                title_count.addTextChangedListener(new TextWatcher(){

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if((title_count.getText().toString().trim()!=null)&&!(title_count.getText().toString().trim().equals(""))) {
                            // Only the trimmed text is parsed. Text that is not a number throws
                            // here.
                            float amount = Float.parseFloat(title_count.getText().toString().trim());
                            int number = title_spinner_1.getSelectedItemPosition();
                            if (number == (arr_1_list.size())) {
                                title_frist_count.setText(Float.toString(amount));
                                title_after_count.setText("0");
                            } else {
                                DecimalFormat df=new DecimalFormat("0.00");

                                // Example: an amount of 100000 with 0.3 gives a first payment of
                                // 30000.00 and a remainder of 70000.00. With 12 periods the
                                // monthly amount is 5833.33.
                                float first_amount=mul(arr_1_list.get(number),amount);
                                float after_amount=amount-first_amount;

                                title_frist_count.setText(df.format(first_amount));
                                title_after_count.setText(df.format(after_amount));

                                int number2 = title_spinner_2.getSelectedItemPosition();
                                float month_amount=after_amount/arr_2_list.get(number2);

                                title_mouth_count.setText(df.format(month_amount));
                            }
                        }
                        else
                        {
                            title_frist_count.setText("");
                            title_after_count.setText("");
                            title_mouth_count.setText("");
                        }
                    }
                });

                title_spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if((title_count.getText().toString().trim()!=null)&&!(title_count.getText().toString().trim().equals(""))) {
                            float amount = Float.parseFloat(title_count.getText().toString().trim());
                            if (position == (arr_1_list.size())) {
                                title_frist_count.setText(Float.toString(amount));
                                title_after_count.setText("0");
                            } else {
                                DecimalFormat df=new DecimalFormat("0.00");

                                float first_amount=mul(arr_1_list.get(position),amount);
                                float after_amount=amount-first_amount;

                                title_frist_count.setText(df.format(first_amount));
                                title_after_count.setText(df.format(after_amount));

                                int number = title_spinner_2.getSelectedItemPosition();
                                float month_amount=after_amount/arr_2_list.get(number);

                                title_mouth_count.setText(df.format(month_amount));
                            }
                        }
                        else
                        {
                            title_frist_count.setText("");
                            title_after_count.setText("");
                            title_mouth_count.setText("");
                        }
                        //如果是第一次选中按钮选中按钮以后的不同则跳出
                        // The first option counts as a choice once any choice has been sent.
                        if((position == spinner_1)||(position == 0 && spinner_1 == -1))
                        {
                            return;
                        }

                        //上传http请求post 数据
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("downPayments", Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition())*100)));
                        bundle.putString("instalmentPeriod", Float.toString(arr_2_list.get(title_spinner_2.getSelectedItemPosition()) * 100));
                        bundle.putString("monthRepayment", title_mouth_count.getText().toString());
                        bundle.putString("carAmount", title_count.getText().toString());
                        message.setData(bundle);
                        MainPanelStageIndex.requestHttpHandler.sendMessage(message);
                        //保存当前的数值
                        count=title_count.getText().toString();
                        spinner_1=title_spinner_1.getSelectedItemPosition();
                        spinner_2=title_spinner_2.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                title_spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        if((title_count.getText().toString().trim()!=null)&&!(title_count.getText().toString().trim().equals(""))) {
                            float amount = Float.parseFloat(title_count.getText().toString().trim());
                            int number1 = title_spinner_1.getSelectedItemPosition();
                            if (number1 == (arr_1_list.size())) {
                                title_frist_count.setText(Float.toString(amount));
                                title_after_count.setText("0");
                            } else {
                                DecimalFormat df=new DecimalFormat("0.00");

                                float first_amount=mul(arr_1_list.get(number1),amount);
                                float after_amount=amount-first_amount;

                                title_frist_count.setText(df.format(first_amount));
                                title_after_count.setText(df.format(after_amount));

                                int after_value=(int)(after_amount*100);
                                // This path truncates to whole cents instead of rounding. An after
                                // amount of 70000 becomes 7000000 cents; divided by a period of 12
                                // that gives 583333.33, cut to 583333, which shows as 5833.33. The
                                // other two listeners round with DecimalFormat, so the last digit
                                // can differ by one cent. Amounts above about 21.47 million
                                // saturate the int cast.
                                float month_amount=(int)(after_value/(arr_2_list.get(position)))/100f;

                                title_mouth_count.setText(df.format(month_amount));
                            }
                        }
                        else
                        {
                            title_frist_count.setText("");
                            title_after_count.setText("");
                            title_mouth_count.setText("");
                        }

                        //如果是第一次选中按钮选中按钮以后的不同则跳出
                        if((position == spinner_2)||(position == 0 && spinner_2 == -1))
                        {
                            return;
                        }
                        //上传http请求post 数据
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("downPayments", Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition())*100)));
                        bundle.putString("instalmentPeriod", Float.toString(arr_2_list.get(title_spinner_2.getSelectedItemPosition()) * 100));
                        bundle.putString("monthRepayment", title_mouth_count.getText().toString());
                        bundle.putString("carAmount", title_count.getText().toString());
                        message.setData(bundle);
                        MainPanelStageIndex.requestHttpHandler.sendMessage(message);
                        //保存当前的数值
                        count=title_count.getText().toString();
                        spinner_1=title_spinner_1.getSelectedItemPosition();
                        spinner_2=title_spinner_2.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                LinearLayout panel = (LinearLayout)convertView.findViewById(R.id.main_panel_stage_title_panel);

                // Tapping the title panel posts the same request as pressing Done in the amount
                // field.
                panel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View paramView)
                    {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                                    .getWindowToken(), 0);
                        }
                        requst_focus.requestFocus();
                        //上传http请求post 数据
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("downPayments", Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition())*100)));
                        bundle.putString("instalmentPeriod", Float.toString(arr_2_list.get(title_spinner_2.getSelectedItemPosition()) * 100));
                        bundle.putString("monthRepayment", title_mouth_count.getText().toString());
                        bundle.putString("carAmount", title_count.getText().toString());
                        message.setData(bundle);
                        MainPanelStageIndex.requestHttpHandler.sendMessage(message);
                        //保存当前的数值
                        count=title_count.getText().toString();
                        spinner_1=title_spinner_1.getSelectedItemPosition();
                        spinner_2=title_spinner_2.getSelectedItemPosition();
                    }
                });

                // This restore runs after the listeners are attached. setText fires
                // afterTextChanged, which refills the derived amounts. The restored selections
                // match the saved indexes, so they post no request.
                if(count!=null) {
                    title_count.setText(count);
                }
                if(spinner_1!=-1)
                {
                    title_spinner_1.setSelection(spinner_1);
                }
                if(spinner_2!=-1)
                {
                    title_spinner_2.setSelection(spinner_2);
                }

            }

            v=createViewFromResource(position, convertView, parent, mResources[getItemViewType(position)]);
        }

        return v;
    }


    private View createViewFromResource(int position, View convertView,
                                        ViewGroup parent, int resource) {
        View v;
        if (convertView == null) {
            v = mInflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResources[getItemViewType(position)]);
    }

    private class ViewHolder {
        ImageView mImageView;  //控件图片
    }

    private void bindView(int position, View view) {
        // A null row is left unbound and keeps whatever the recycled view showed before.
        final Map<String, ?> dataSet = mData.get(position); //mData数组中存储的是当前listView需要显示的内容
        if (dataSet == null) {
            return;
        }

        // When a binder is set and returns true for a view, the default binding below is skipped
        // for that view.
        final ViewBinder binder = mViewBinder; //不为空时，调用setViewValue 定制view
        final String[] from = mFrom;
        final int[] to = mTo;
        // The loop runs over mTo, pairing to[i] with from[i]. So mFrom must be at least as long as
        // mTo.
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                // Null data is bound as empty text, so binders and setters never receive null
                // text.
                String text = data == null ? "" : data.toString();
                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);

                }

                if (!bound) {
                    // Checkable is tested before TextView because views such as CheckBox are both.
                    // A Checkable gets a Boolean as its checked state, or text if it is also a
                    // TextView.
                    if (v instanceof Checkable) {
                        if (data instanceof Boolean) {
                            ((Checkable) v).setChecked((Boolean) data);
                        } else if (v instanceof TextView) {
                            // Note: keep the instanceof TextView check at the bottom of these
                            // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                            setViewText((TextView) v, text);
                        } else {
                            throw new IllegalStateException(v.getClass().getName() +
                                    " should be bound to a Boolean, not a " +
                                    (data == null ? "<unknown type>" : data.getClass()));
                        }
                    } else if (v instanceof TextView) {
                        // Note: keep the instanceof TextView check at the bottom of these
                        // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                        setViewText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        if (data instanceof Integer) {
                            setViewImage((ImageView) v, (Integer) data);
                        } else {
                            setViewImage((ImageView) v, text);
                        }
                    } else if (v instanceof Spinner)  //根据当前的数据来定制
                    {
                        // A Spinner is only moved when the data is an Integer. Any other data
                        // leaves it unchanged.
                        if (data instanceof Integer) {
                            ((Spinner) v).setSelection((Integer) data);
                        }
                    } else {
                        throw new IllegalStateException(v.getClass().getName() +
                                " is not a  view that can be bounds by this SimpleAdapter");
                    }
                }
            }
        }
    }

    /**
     * Returns the {@link ViewBinder} used to bind data to views.
     *
     * @return a ViewBinder or null if the binder does not exist
     * @see #setViewBinder(ViewBinder)
     */
    public ViewBinder getViewBinder() {
        return mViewBinder;
    }

    /**
     * Sets the binder used to bind data to views.
     *
     * @param viewBinder the binder used to bind data to views, can be null to
     *                   remove the existing binder
     * @see #getViewBinder()
     */
    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if
     * there is no existing ViewBinder or if the existing ViewBinder cannot
     * handle binding to an ImageView.
     * <p/>
     * <p>This method is called instead of {@link #setViewImage(ImageView, String)}
     * if the supplied data is an int or Integer.</p>
     * <p/>
     * <p>The value is treated as an image resource.</p>
     *
     * @param v     ImageView to receive an image
     * @param value the value retrieved from the data set
     * @see #setViewImage(ImageView, String)
     */
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if
     * there is no existing ViewBinder or if the existing ViewBinder cannot
     * handle binding to an ImageView.
     * <p/>
     * <p>By default, the value will be treated as an image resource. If the
     * value cannot be used as an image resource, the value is used as an
     * image Uri.</p>
     * <p/>
     * <p>This method is called instead of {@link #setViewImage(ImageView, int)}
     * if the supplied data is not an int or Integer.</p>
     *
     * @param v     ImageView to receive an image
     * @param value the value retrieved from the data set
     * @see #setViewImage(ImageView, int)
     */
    public void setViewImage(ImageView v, String value) {
        try {
            // A numeric string is tried as a resource id first. Anything that fails to parse is
            // treated as a URI.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

    /**
     * Called by bindView() to set the text for a TextView but only if
     * there is no existing ViewBinder or if the existing ViewBinder cannot
     * handle binding to a TextView.
     *
     * @param v    TextView that should receive the text
     * @param text the text to be set for the TextView
     * @see #setViewImage(ImageView, int)
     * @see #setViewImage(ImageView, String)
     */
    public void setViewText(TextView v, String text) {
        v.setText(text);
    }

    /**
     * Filters the rows by matching the prefix against the start of any word
     * in the "from" columns. The unfiltered rows are kept in mUnfilteredData.
     */
    private class SimpleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken on the first filtering only. Later changes to mData are not
            // seen by the filter.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<Map<String, ?>>(mData);
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<Map<String, ?>> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Map<String, ?>> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

                for (int i = 0; i < count; i++) {
                    Map<String, ?> h = unfilteredValues.get(i);
                    if (h != null) {
                        int len = mTo.length;
                        for (int j = 0; j < len; j++) {
                            // Every "from" column of a row must hold a non-null String. Any other
                            // value throws before the row is checked.
                            String str = (String) h.get(mFrom[j]);

                            String[] words = str.split(" ");
                            int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                String word = words[k];

                                if (word.toLowerCase().startsWith(prefixString)) {
                                    newValues.add(h);
                                    // This break leaves only the word loop. A row that matches in
                                    // two columns is added once for each.
                                    break;
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mData = (List<Map<String, ?>>) results.values;
            // An empty result invalidates the list instead of just refreshing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Create a filter that can be used to constrain data with a filtering
     * pattern.
     *
     * @return a filter used to constrain data
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SimpleFilter();
        }
        return mFilter;
    }

    /**
     * The original rows, kept once filtering has started.
     */
    private ArrayList<Map<String, ?>> mUnfilteredData;
    private SimpleFilter mFilter;
    private ViewBinder mViewBinder;

    /**
     * This class can be used by external clients of SimpleAdapter to bind values
     * to views.
     * <p/>
     * Views that can be handled by the
     * default implementation of the SimpleAdapter:
     * <ul>
     * <li>TextView</li>
     * <li>Checkable</li>
     * <li>ImageView</li>
     * <li>Spinner</li>
     * </ul>
     */
    static public interface ViewBinder {
        /**
         * Binds the specified data to the specified view.
         * @param view the view to bind the data to
         * @param data the data to bind to the view
         * @param textRepresentation a safe String representation of the supplied data:
         *        it is either the result of data.toString() or an empty String but it
         *        is never null
         * @return true if the data was bound to the view, false otherwise
         */
        boolean setViewValue(View view, Object data,
                             String textRepresentation);
    }

    public int getItemViewType(int position)
    {
        // Rows whose "catid" is 100 get view type 0, the header form; every other value, 200
        // included, gets type 1. Every row must hold a "catid" whose text parses as an int, or
        // this throws.
        return Integer.parseInt(mData.get(position).get("catid").toString())==100?0:Integer.parseInt(mData.get(position).get("catid").toString())==200?1:1;
    }

};
