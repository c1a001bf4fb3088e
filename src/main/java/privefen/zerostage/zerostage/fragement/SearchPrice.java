/*
 * Shows a list of car rows (monthly payment, price, logo, and series, year and type text) and lets
 * the user narrow it by filter values or a search text. onCreateView inflates the layout, wires
 * the list and the return-to-top button, then builds the two static handlers. onResume then starts
 * the base HttpSearchPrice request. The static handle stores a filter value and posts a start code
 * to successHandler, which starts the matching request. When a result code arrives, successHandler
 * turns that request's JSONArray into row maps in that kind's list field and installs a new
 * adapter. errorHandler closes the progress dialog and shows an error toast.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import privefen.zerostage.zerostage.activity.Details;

/**
 * Acts as its own click listener for the return-to-top button and as the list's scroll listener,
 * so init registers this on both.
 */
public class SearchPrice extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private View view;
    private ListView lv;
    private ProgressDialog progressDialog;
    /**
     * Base request, replaced on every onResume; the what 0 branch reads its array, so this field
     * must still point to the request whose result is being shown.
     */
    private HttpSearchPrice httpSearchPrice;
    /**
     * Static, so it is shared by every instance of the fragment; each onCreateView replaces it.
     * Requests receive the handler that is current when they are constructed, while handle reads
     * this field again at each send.
     */
    private static Handler successHandler;
    /**
     * Also static and replaced by each onCreateView; it is handed to every request alongside
     * successHandler.
     */
    private static Handler errorHandler;
    private List<Map<String, String>> listview = new ArrayList<Map<String, String>>();
    private SearchPriceAdapter searchPriceAdapter;
    private boolean scrollFlag = false;// 标记是否滑动
    private LinearLayout hot_return_top;
    /**
     * True while the return-to-top button is treated as hidden or fading out. It starts true,
     * which matches a list that opens at its first row.
     */
    private boolean stage_return_top_show_state = true;

    /**
     * Each of these holds the last value that handle received for its filter type, or for the
     * search text. They are static, so they start as null and outlive any one fragment.
     */
    public static String mValuePrice = null;
    public static String mValueRank = null;
    public static String mValueMl = null;
    public static String mValueChange = null;
    public static String mSearchContent = null;
    /**
     * One field per filter request kind; each is replaced when its start code (11, 22, 33 or 44)
     * arrives, and its result branch reads the array from this field.
     */
    private HttpSearchPricePrice httpSearchPricePrice;
    private HttpSearchPriceRank httpSearchPriceRank;
    private HttpSearchPriceMl httpSearchPriceMl;
    private HttpSearchPriceChange httpSearchPriceChange;

    /**
     * 接收筛选条件，保存后通知successHandler发起对应的请求
     */
    static Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer: a null obj throws NullPointerException on unboxing, and
            // any other type throws ClassCastException. Types 0, 1, 2 and 3 read the bundle key
            // "value" and post 11, 22, 33 and 44; type 111 reads "searchContent" and posts 111.
            // Any other type is ignored. successHandler must already exist, so some fragment must
            // have run onCreateView first; otherwise sendMessage throws NullPointerException.
            int type = (Integer) msg.obj;
            if (type == 0) {
                mValuePrice = msg.getData().getString("value");
                System.out.print(mValuePrice);
                Message message = Message.obtain();
                message.what = 11;
                successHandler.sendMessage(message);
            }
            if (type == 1) {
                mValueRank = msg.getData().getString("value");
                System.out.print(mValueRank);
                Message message = Message.obtain();
                message.what = 22;
                successHandler.sendMessage(message);
            }
            if (type == 2) {
                mValueMl = msg.getData().getString("value");
                System.out.print(mValueMl);
                Message message = Message.obtain();
                message.what = 33;
                successHandler.sendMessage(message);
            }
            if (type == 3) {
                mValueChange = msg.getData().getString("value");
                System.out.print(mValueChange);
                Message message = Message.obtain();
                message.what = 44;
                successHandler.sendMessage(message);
            }
            if (type == 111) {
                mSearchContent = msg.getData().getString("searchContent");
                System.out.print(mSearchContent);
                Message message = Message.obtain();
                message.what = 111;
                successHandler.sendMessage(message);
            }
        }
    };

    /**
     * The order matters. init looks up views inside the inflated layout, and handler must run
     * before onResume so that the first request is handed a non-null successHandler and
     * errorHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_discount_fragement_1, container, false);//fragement中调用布局文件
        init();
        main();
        handler();
        return view;
    }

    /**
     * handler处理
     */
    private void handler() {
        // One handler serves two roles. Codes 11, 22, 33, 44 and 111 start a request. Codes 0 to 4
        // show a result by reading the array from the request field of the same kind.
        successHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user left the screen has nothing to show on.
                if (getActivity() == null) {
                    return;
                }
                JSONArray jsonArray;
                // Result of the base request.
                if (msg.what == 0) {
                    jsonArray = httpSearchPrice.getArray();
                    System.out.print("0000000000000000000000000000000000000000000000000"+jsonArray);
                    // JSONArray.toString() of an empty array is "[]", so this branch handles an
                    // empty result. getdata then returns an empty list, which clears the rows on
                    // screen. This branch leaves the item click listener untouched, so any earlier
                    // listener stays on the list.
                    if (jsonArray.toString().trim().equals("[]")) {
                        httpSearchPrice= new HttpSearchPrice(getActivity(), successHandler, errorHandler);
                        httpSearchPrice.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        // getdata fills the list field afresh and returns that same list.
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getdata(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }else{

                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getdata(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        // Captured as a final local so that the click listener can rebuild rows
                        // from this same result later.
                        final JSONArray array = jsonArray;
                        // The first tap rebuilds the adapter from array and installs a simpler
                        // listener for later taps. It then opens Details of the tapped row,
                        // whichever list the adapter shows.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                searchPriceAdapter = new SearchPriceAdapter(getActivity(), getdata(array), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                                lv.setAdapter(searchPriceAdapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The cast assumes the adapter's items are the row maps
                                        // built by the converters. A row without an id gives null,
                                        // and then the tap does nothing.
                                        String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
                                        if (null != carId) {
                                            Intent intent = new Intent(getActivity(), Details.class);
                                            intent.putExtra("id", carId);
                                            startActivity(intent);
                                            // Called right after startActivity, so the slide
                                            // animation applies to this launch.
                                            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                                        }
                                    }
                                });

                                String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
                                if (null != carId) {
                                    Intent intent = new Intent(getActivity(), Details.class);
                                    intent.putExtra("id", carId);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                                }
                            }
                        });
                        // The dialog is dismissed only after the new adapter is installed.
                        progressDialog.dismiss();
                    }
                }
                // Codes 1 to 4 follow one pattern, one code per filter request kind, each with its
                // own request field, converter and list. Unlike code 0, they set no item click
                // listener, so the listener last set by a non-empty code 0 result stays in place.
                if (msg.what == 1){
                    jsonArray = httpSearchPricePrice.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        listPrice.clear();
                        httpSearchPricePrice = new HttpSearchPricePrice(getActivity(), successHandler, errorHandler);
                        httpSearchPricePrice.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getPrice(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }else{
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getPrice(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }

                }
                if (msg.what == 2){
                    jsonArray = httpSearchPriceRank.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        listRank.clear();
                        httpSearchPriceRank = new HttpSearchPriceRank(getActivity(), successHandler, errorHandler);
                        httpSearchPriceRank.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getRank(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }else{
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getRank(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }

                }
                if (msg.what == 3){
                    jsonArray = httpSearchPriceMl.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        listMl.clear();
                        httpSearchPriceMl = new HttpSearchPriceMl(getActivity(), successHandler, errorHandler);
                        httpSearchPriceMl.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getMl(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }else{
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getMl(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }

                }
                if (msg.what == 4){
                    jsonArray = httpSearchPriceChange.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        listChange.clear();
                        httpSearchPriceChange = new HttpSearchPriceChange(getActivity(), successHandler, errorHandler);
                        httpSearchPriceChange.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getChange(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }else{
                        searchPriceAdapter = new SearchPriceAdapter(getActivity(), getChange(jsonArray), R.layout.main_panel_stage_index_item, new String[]{"monthePayment", "carPrice", "content", "logo"}, new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content}, R.id.main_panel_stage_index_item_img);
                        lv.setAdapter(searchPriceAdapter);
                        progressDialog.dismiss();
                    }

                }
                // Each start code replaces its request field with a new request, starts it and
                // shows the progress dialog. The result or error branch later dismisses the
                // dialog.
                if (msg.what == 11){
                    httpSearchPricePrice = new HttpSearchPricePrice(getActivity(),
                            successHandler, errorHandler);
                    httpSearchPricePrice.start();
                    progressDialog.show();
                }
                if (msg.what == 22){
                    httpSearchPriceRank = new HttpSearchPriceRank(getActivity(),
                            successHandler, errorHandler);
                    httpSearchPriceRank.start();
                    progressDialog.show();
                }
                if (msg.what == 33){
                    httpSearchPriceMl = new HttpSearchPriceMl(getActivity(),
                            successHandler, errorHandler);
                    httpSearchPriceMl.start();
                    progressDialog.show();
                }
                if (msg.what == 44){
                    httpSearchPriceChange = new HttpSearchPriceChange(getActivity(),
                            successHandler, errorHandler);
                    httpSearchPriceChange.start();
                    progressDialog.show();
                }
                // The search text starts an HttpSearchPriceChange request, the same kind that code
                // 44 starts. Its result is therefore read from httpSearchPriceChange.
                if (msg.what == 111){

                    httpSearchPriceChange = new HttpSearchPriceChange(getActivity(),
                            successHandler, errorHandler);
                    httpSearchPriceChange.start();
                    progressDialog.show();
                }
            }
        };
        // msg.what is never checked here, so any message dismisses the dialog and shows the error
        // toast. Like successHandler, it returns early once the fragment has no activity.
        errorHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "返回数据出错！", Toast.LENGTH_SHORT).show();

            }
        };

    }
    /**
     * Per-kind row lists. Each converter clears and refills its own list and returns that same
     * object, so the adapter built from it holds the list itself. A later result of the same kind
     * rewrites the rows that an older adapter is still showing.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listPrice = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listRank = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listMl = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listChange = new ArrayList<Map<String, String>>();

    /**
     * 将json对象转换为List<Map<String, String>>类型的数据
     *
     * @param jsonArray
     * @return
     */
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        // Cleared first so that rows from the previous result do not pile up.
        list.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws JSONException when the element is not an object; the catch
                // below then drops just that element and the loop goes on.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // The tap handlers read id to open Details; getPrice, getRank, getMl and getChange
                // store it too.
                map.put("id", jsonObject.getString("id"));
                map.put("logo", jsonObject.getString("logo"));
                // DecimalFormat("0") rounds to a whole number: "1234.6" gives 1235.
                String monthePayment = jsonObject.getString("monthePayment");
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));
                // The price is divided by 10000 and shown with two decimals plus 万: "158800" gives
                // 15.88 and then "15.88万".
                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");
                // The three fields are joined with single spaces: values S, Y and T give "S Y T".
                map.put("content", jsonObject.getString("carSerialName") + " "
                        + jsonObject.getString("year") + " "
                        + jsonObject.getString("carTypeName"));
                list.add(map);

            } catch (JSONException e) {
                // A missing key throws JSONException before list.add, so the half-filled map is
                // discarded and no row appears. A non-numeric payment or price throws
                // NumberFormatException from parseFloat; this catch does not take it, so it leaves
                // the method.
                e.printStackTrace();
            }
        }
        return list;
    }
    /**
     * Same conversion as getdata; listPrice is filled afresh, and that list is returned.
     */
    private List<? extends Map<String, ?>> getPrice(JSONArray jsonArray) {
        listPrice.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                map.put("logo", jsonObject.getString("logo"));
                String monthePayment = jsonObject.getString("monthePayment");
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));
                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");
                map.put("content", jsonObject.getString("carSerialName") + " "
                        + jsonObject.getString("year") + " "
                        + jsonObject.getString("carTypeName"));
                listPrice.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listPrice;
    }
    /**
     * Same conversion as getdata. listRank is cleared, refilled and returned.
     */
    private List<? extends Map<String, ?>> getRank(JSONArray jsonArray) {
        listRank.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                map.put("logo", jsonObject.getString("logo"));
                String monthePayment = jsonObject.getString("monthePayment");
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));
                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");
                map.put("content", jsonObject.getString("carSerialName") + " "
                        + jsonObject.getString("year") + " "
                        + jsonObject.getString("carTypeName"));
                listRank.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listRank;
    }
    /**
     * Same conversion as getdata. listMl is cleared, refilled and returned.
     */
    private List<? extends Map<String, ?>> getMl(JSONArray jsonArray) {
        listMl.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                map.put("logo", jsonObject.getString("logo"));
                String monthePayment = jsonObject.getString("monthePayment");
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));
                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");
                map.put("content", jsonObject.getString("carSerialName") + " "
                        + jsonObject.getString("year") + " "
                        + jsonObject.getString("carTypeName"));
                listMl.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listMl;
    }
    /**
     * Same conversion as getdata. listChange is cleared, refilled and returned.
     */
    private List<? extends Map<String, ?>> getChange(JSONArray jsonArray) {
        listChange.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                map.put("logo", jsonObject.getString("logo"));
                String monthePayment = jsonObject.getString("monthePayment");
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));
                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");
                map.put("content", jsonObject.getString("carSerialName") + " "
                        + jsonObject.getString("year") + " "
                        + jsonObject.getString("carTypeName"));
                listChange.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listChange;
    }

    /**
     * 初始化
     */
    private void init() {
        // These lookups search the inflated layout, so init must run after inflate.
        lv = (ListView) view.findViewById(R.id.main_panel_discount_fragement_1_listview);
        lv.setDividerHeight(0);      //去掉横线

        // The scroll callbacks drive the fade-in and fade-out of the return-to-top button.
        lv.setOnScrollListener(this);
        // Built with getActivity, which is attached while onCreateView runs.
        progressDialog = new ProgressDialog(getActivity());
        hot_return_top = (LinearLayout) view.findViewById(R.id.hot_return_top);
        hot_return_top.setOnClickListener(this);
    }

    private void main() {

    }

    /**
     * Every resume, including a return from Details, starts a new base request and shows the
     * dialog. Its result replaces whatever filter result the list is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        httpSearchPrice = new HttpSearchPrice(getActivity(),successHandler,errorHandler);
        httpSearchPrice.start();
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the return-to-top button is registered with this listener, so this id check is the
        // only case.
        if (v.getId() == hot_return_top.getId()) {
            lv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Button visibility is decided only when scrolling settles to idle, not while the list
        // moves.
        switch (scrollState) {
            // 当不滚动时   
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrollFlag = false;
                if (lv.getFirstVisiblePosition() == 0) {
                    // The flag flips before the animation starts, so later idle states at the top
                    // do not restart the fade.
                    if (stage_return_top_show_state == false) {
                        stage_return_top_show_state = true;
                        // Fades from opaque to clear over 300 ms. The button is set to GONE only
                        // when the fade ends, so it stays visible while fading and then leaves the
                        // layout.
                        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                        animation.setDuration(300);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                hot_return_top.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        hot_return_top.startAnimation(animation);
                    }
                } else {
                    // Same guard in the other direction: the fade-in runs once per trip away from
                    // the first row.
                    if (stage_return_top_show_state == true) {
                        stage_return_top_show_state = false;
                        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                        animation.setDuration(300);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The button is made visible as the fade starts, so the 0 to 1
                                // alpha change can be seen.
                                hot_return_top.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        hot_return_top.startAnimation(animation);
                    }
                }
                break;
            // 开始滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag = true;
                break;
            // 持续滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrollFlag = false;
                break;
        }
    }

    /**
     * Required by OnScrollListener; visibility is handled in onScrollStateChanged instead.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

}
