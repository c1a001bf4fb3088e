/*
 * Fetches a list of offers over the network and shows them in a list; tapping a row opens Details
 * for that row's carId. onCreateView runs init, then handler, then main. handler must come before
 * main, because main hands getDataSuccessHandler and getDataErrorHandler to HttpDiscountHot.
 * HttpDiscountHot reports back through one of those two handlers, and the success handler reads
 * the result with httpDiscountHot.getArray(). getdata turns the result into rows in the listview
 * field, which the adapter displays. Static handlers let other code show the list or the progress
 * dialog.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak")
public class MainPanelDiscountFragement_1 extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * UI
     */
    private View view;
    /**
     * The list view shows the offer rows. It is an AbsListView subclass, since it takes a scroll
     * listener and a divider height.
     */
    private RepaymentView lv;
    private LinearLayout hot_return_top;

    /**
     * ListView数据List
     */
    private List<Map<String, String>> listview = new ArrayList<Map<String, String>>();

    /**
     * The request object is kept so the success handler can read the fetched array from it.
     */
    private HttpDiscountHot httpDiscountHot;
    private HttpDiscountHot httpDiscountHotRe;
    private MainPanelDiscountFragement_1_Adapter adapter;

    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    private boolean stage_return_top_show_state = true;

    /**
     * These static handlers are replaced on each onCreateView, so a message reaches only the
     * newest instance. success1View makes the list visible.
     */
    public static Handler success1View;
    public static Handler success1Update;

    public static boolean is_scroll_top = true;

    private Handler getDataSuccessHandler;
    private Handler getDataErrorHandler;


    private Boolean turn_to_up = false;
    private int count_anli_page = 1;
    private int current_page = 1;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    public static Handler successHandler;
    private Handler getDataSuccessReHandler;

    /**
     * 布局显示
     *
     * @param inflater           layout融合
     * @param container          容器
     * @param savedInstanceState 状态
     * @return view布局套
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.main_panel_discount_fragement_1, container, false);


        init();

        handler();

        main();

        return view;
    }

    /**
     * handler处理,主要包括各种相应的
     */
    private void handler() {


        success1View = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                lv.setVisibility(View.VISIBLE);
            }
        };

        success1Update = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        successHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.show();
                progressDialog.dismissSleepTime();
            }
        };


        // The handler is created on the UI thread, so this callback may update views even though
        // the request runs elsewhere.
        getDataSuccessHandler = new Handler() {
            /**
             * 获取数据成功之后的回调
             * @param msg 自带信息
             */
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                // getArray is read on every success, so this handler depends on httpDiscountHot
                // having been assigned in main.
                JSONArray jsonArray = httpDiscountHot.getArray();


                // An empty result is detected from its JSON text "[]". It only closes the dialog
                // and sets no adapter, so the list stays as it was.
                if (jsonArray.toString().trim().equals("[]")) {
                    progressDialog.dismiss();
                } else {

                    // getdata fills the listview field and returns it, so the adapter and the
                    // click listener below index the same list.
                    adapter = new MainPanelDiscountFragement_1_Adapter(getActivity(),
                            getdata(jsonArray),
                            new int[]{R.layout.main_panel_discount_fragement_1_item, R.layout.main_panel_discount_fragement_title_item},
                            new String[]{"title", "content", "thumb"},
                            new int[]{R.id.main_panel_discount_fragement_1_item_title, R.id.main_panel_discount_fragement_1_item_content},
                            R.id.main_panel_discount_fragement_1_item_img,
                            getActivity());


                    // Each success builds a new adapter and sets it, replacing any earlier one
                    // rather than appending rows.
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                            // Every row in listview has a carId, because getdata adds a row only
                            // after all of its getString calls have succeeded.
                            String carId = listview.get(position).get("carId");

                            Intent intent = new Intent(getActivity(), Details.class);


                            // Details receives the car id under the extra key "id".
                            intent.putExtra("id", carId);

                            startActivity(intent);

                            // overridePendingTransition must follow startActivity directly for the
                            // slide-in and slide-out animation to apply to this launch.
                            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);

                        }
                    });
                    // The dialog shown in main is closed only once the list is populated.
                    progressDialog.dismiss();

                }
            }
        };


        getDataErrorHandler = new Handler() {

            /***
             * 获取失败
             * @param msg 获取失败的一小坨数据
             */
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // On failure the dialog is closed and the list keeps whatever it showed before.
                progressDialog.dismiss();
            }
        };


    }

    /**
     * 组件初始化
     */
    private void init() {
        lv = (RepaymentView) view.findViewById(R.id.main_panel_discount_fragement_1_listview);
        // A divider height of 0 removes the lines between rows.
        lv.setDividerHeight(0);
        // The scroll callbacks in this class have empty bodies, so registering them has no visible
        // effect.
        lv.setOnScrollListener(this);

        hot_return_top = (LinearLayout) view.findViewById(R.id.hot_return_top);
        // The return-to-top control is handled by this fragment's onClick.
        hot_return_top.setOnClickListener(this);

        /**
         * 进度条
         */
        progressDialog = new ProgressDialog(getActivity());
    }

    private void main() {

        // With no network, the user sees a short toast and no request is started. The progress
        // dialog is never shown in that case.
        if (PubFunction.isNetworkAvailable(getActivity())) {

            httpDiscountHot = new HttpDiscountHot(getActivity(), getDataSuccessHandler, getDataErrorHandler, 1);

            // The result comes back asynchronously through the two handlers passed to the
            // constructor; the dialog shown next stays up until one of them closes it.
            httpDiscountHot.start();
            progressDialog.show();
        } else {
            Toast.makeText(getActivity(), "没有网络服务，请先检查网络是否开启！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return ListView按顺序的数据源
     */
    private List<? extends Map<String, ?>> getdata(JSONArray JsonArray) {
        // The list is filled afresh with the first page.
        listview.clear();
        // Each JSON object becomes one row map, and rows keep the order of the array.
        for (int i = 0; i < JsonArray.length(); i++) {
            try {

                JSONObject jsonObj = JsonArray.getJSONObject(i);

                Map<String, String> map = new HashMap<String, String>();
                // A row missing one of these keys, or whose monthly payment is no number, is
                // skipped by the catch and never added, so later rows move up.
                map.put("title", jsonObj.getString("title"));

                // DecimalFormat with pattern "0" rounds to the nearest whole number using
                // half-even rounding. So 1299.6 gives "1300", 1299.4 gives "1299" and 2.5 gives
                // "2".
                DecimalFormat decimalFormat = new DecimalFormat("0");//只保留整数部分
                float f = Float.parseFloat(jsonObj.getString("monthRepayment"));
                String p = decimalFormat.format(f);

                // For example, a monthRepayment of "1299.6" gives the content text "月付 1300 起".
                map.put("content", "月付 " + p + " 起");
                map.put("thumb", jsonObj.getString("logo"));
                map.put("catid", "200");
                map.put("carId", jsonObj.getString("carId"));
                // A row reaches the list only after every field has been read, so no partly filled
                // map is ever added.
                listview.add(map);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return listview;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    /**
     * 回到顶部
     */
    @Override
    public void onClick(View v) {

        // Only the return-to-top control is handled. Tapping it smoothly scrolls the list back to
        // its first row.
        if (v.getId() == hot_return_top.getId()) {

            lv.smoothScrollToPosition(0);
        }

    }

}
