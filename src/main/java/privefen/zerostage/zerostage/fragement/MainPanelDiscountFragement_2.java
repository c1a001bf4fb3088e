/*
 * Shows a list of discount offers in a custom list view. On creation it wires the views and builds
 * the static message handlers, then, if the network is available, starts an HttpDiscountFq request
 * that reports back through those handlers. The success handler turns the returned JSON array into
 * row maps held in listview, binds them through MainPanelDiscountFragement_2_Adapter, and opens
 * Details with the tapped row's carId. The error path and the empty-result path only close the
 * progress dialog. The handlers live in static fields, so each newly created view replaces the
 * handlers a previous instance set.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.PubFunction;
import privefen.zerostage.zerostage.activity.Details;
import privefen.zerostage.zerostage.model.RepaymentView;

/**
 * The lint check is silenced because of the constructor that takes a listener; a fragment
 * recreated by the system goes through the no-arg constructor, which leaves listener null.
 */
@SuppressLint("ValidFragment")
public class MainPanelDiscountFragement_2 extends Fragment implements AbsListView.OnScrollListener,View.OnClickListener {
    private View view;
    private OnViewCreatedListener listener;

    //信息列表数据
    private List<Map<String, String>> listview = new ArrayList<Map<String, String>>();

    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;

    //控件
    private RepaymentView lv;
    private MainPanelDiscountFragement_2_Adapter adapter;
    //回到顶部
    private LinearLayout hot_return_top;
    private boolean stage_return_top_show_state=true;
    private Boolean turn_to_up=false;
    private int count_anli_page = 1;
    private int current_page=1;//滑动时的页数的监听

    //数据
    private ProgressDialog progressDialog;

    //Http
    private HttpDiscountFq httpDiscountFq;
    private HttpDiscountFq httpDiscountFqRe;

    //handlers
    public static Handler getDataErrorHandler;
    public static Handler getDataSuccessHandler;
    public static Handler getDataSuccessReHandler;
    public static Handler successHandler;


    //
    public static boolean is_scroll_top=true;
    public static Handler success2Update;


    public interface OnViewCreatedListener {
        public void onCreated();
    }

    /**
     * this() runs the empty constructor first; the stored callback is fired later from onAttach.
     */
    public MainPanelDiscountFragement_2(OnViewCreatedListener listener) {
        this();
        this.listener = listener;
    }

    public MainPanelDiscountFragement_2() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // the listener is absent when the fragment is recreated through the no-arg constructor
        if (listener != null) {
            listener.onCreated();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before init, which looks up the list view and the
        // return-to-top view inside it.
        view = inflater.inflate(R.layout.main_panel_discount_fragement_2, container, false);
        // Order matters: init creates progressDialog, which the handlers use, and handler must
        // assign the static handler fields before main passes them to the request, or null
        // handlers would be handed over.
        init();
        handler();
        main();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * Handler logic
     */
    private void handler() {
        // Any message sent here starts a fresh request with the current handlers and replaces
        // httpDiscountFq, which getDataSuccessHandler reads its result from.
        success2Update=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                httpDiscountFq=new HttpDiscountFq(getActivity(), getDataSuccessHandler,getDataErrorHandler,1);
                httpDiscountFq.start();
            }
        };
        // The message content is ignored; the dialog is shown and then dismissSleepTime is called
        // on it.
        successHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.show();
                progressDialog.dismissSleepTime();
            }
        };
        getDataSuccessHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The result is read from whatever request httpDiscountFq holds when the message
                // is handled, so a request started later through success2Update becomes the
                // source.
                JSONArray jsonArray=httpDiscountFq.getArray();
                //初始化第一条列表
                if(jsonArray.toString().trim().equals("[]")){
                    progressDialog.dismiss();
                }else {
                    // A new adapter is built on every non-empty result and replaces the old one;
                    // getdata has refilled listview before the adapter receives it.
                    adapter = new MainPanelDiscountFragement_2_Adapter(getActivity(),getdata(jsonArray),new int[] { R.layout.main_panel_discount_fragment_2_item,R.layout.main_panel_discount_fragement_title_item },
                            new String[] { "title","content", "thumb" }, new int[] { R.id.main_panel_discount_fragement_1_item_title,
                            R.id.main_panel_discount_fragement_1_item_content },
                            R.id.main_panel_discount_fragement_1_item_img
                            , getActivity());
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position is used directly as the index into listview, the same list
                            // the adapter displays.
                            String car_ID = listview.get(position).get("carId");
                            Intent intent = new Intent(getActivity(), Details.class);
                            intent.putExtra("id", car_ID);
                            startActivity(intent);
                            // The slide animation is applied after startActivity so it takes
                            // effect on the transition to Details.
                            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                        }
                    });
                    progressDialog.dismiss();
                }

            }
        };


        //获取 分期Error
        getDataErrorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };


    }



    private void init() {
        lv= (RepaymentView) view.findViewById(R.id.main_panel_discount_fragement_2_listview);
        lv.setDividerHeight(0);
        lv.setOnScrollListener(this);
        hot_return_top= (LinearLayout) view.findViewById(R.id.hot_return_top);
        hot_return_top.setOnClickListener(this);
        //加载进度条
        progressDialog=new ProgressDialog(getActivity());

    }


    /**
     * 调用方法
     */
    private void main() {
        // Without a network only a toast is shown; no request starts, so the list stays empty and
        // the progress dialog is not touched.
        if(PubFunction.isNetworkAvailable(getActivity())){
            httpDiscountFq=new HttpDiscountFq(getActivity(), getDataSuccessHandler,getDataErrorHandler,1);
            httpDiscountFq.start();
        }else {
            Toast.makeText(getActivity(),"没有网络服务，请先检查网络是否开启！",Toast.LENGTH_SHORT).show();

        }
    }





    /*
        * 数据解析，从json格式到List
        */
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        // The fragment's field is filled afresh with the first page and that same list is
        // returned. An element that throws JSONException, or whose monthly payment is no number,
        // is skipped, so a list index can differ from its JSON index.
        listview.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonobject;
            try {
                jsonobject = jsonArray.getJSONObject(i);
                Map<String, String> map=new HashMap<String, String>();
                map.put("title", jsonobject.getString("title"));//title
                //四舍五入
                DecimalFormat df=new DecimalFormat("0");
                // monthRepayment arrives as a string; for example "1234.6" parses to 1234.6,
                // DecimalFormat("0") prints it with no decimals as "1235", and content becomes "月付
                // 1235 起".
                float sprice=Float.parseFloat(jsonobject.getString("monthRepayment"));
                map.put("content", "月付 "+df.format(sprice)+" 起");//content
                map.put("thumb",jsonobject.getString("logo"));//img
                map.put("catid", "200");
                map.put("carId", jsonobject.getString("carId"));
                listview.add(map);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return listview;
    }





    /**
     * This fragment is registered as the list's scroll listener in init, but neither scroll
     * callback changes the data or the return-to-top button.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        // Only the return-to-top button is handled; it smoothly scrolls the list to its first row.
        if(v.getId()==hot_return_top.getId()){
            lv.smoothScrollToPosition(0);

        }
    }


}
