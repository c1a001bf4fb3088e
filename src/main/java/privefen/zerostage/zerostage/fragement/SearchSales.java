/*
 * Turns JSON search results into list rows and shows them, and lets other code ask for a re-sorted
 * or different result set. onResume starts an HttpSearchSales request, and the request objects
 * report back through the static successHandler or errorHandler. successHandler's what codes 0 to
 * 4 choose which request's array to read, which converter to run and which adapter to install. The
 * static handle takes a type code from outside, stores the passed string in a public static field
 * and forwards what code 11, 22, 33, 44 or 111 to successHandler, which starts the matching
 * request and shows the progress dialog.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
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
 * Works as its own click listener (the back-to-top button) and scroll listener (fading that button
 * in and out), so init registers this fragment on both views.
 */
public class SearchSales extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Built in the static block below, so it exists before any instance does. Senders must put an
     * Integer type code in obj and a Bundle with "value" or "searchContent" in the data.
     */
    static Handler handle;
    /**
     * Written only by the static handle in this class. They are public and static, so any code can
     * read the last value stored, and every instance shares them.
     */
    public static String mValuePrice = null, mValueRank = null, mValueMl = null, mValueChange = null, mSearchContent = null;
    private HttpSearchSales httpSearchSales;
    private HttpSearchSalesPrice httpSearchSalesPrice;
    private HttpSearchSalesRank httpSearchSalesRank;
    private HttpSearchSalesMl httpSearchSalesMl;
    private HttpSearchSalesChange httpSearchSalesChange;
    private List<Map<String, String>> listview = new ArrayList<Map<String, String>>();
    private SearchSalesAdapter searchSalesAdapter;
    private View view;
    private boolean scrollFlag = false;// 标记是否滑动
    private ProgressDialog progressDialog;
    private ListView lv;
    /**
     * Static so the static handle can reach them. Each call to handler() replaces both, so
     * messages always go to the fragment instance that most recently created its view.
     */
    private static Handler successHandler, errorHandler;
    private LinearLayout hot_return_top;
    /**
     * Starts true. The first idle stop away from the top fades the button in and sets the flag to
     * false. An idle stop at position 0 fades it out and sets the flag back to true. Because the
     * flag is checked first, each fade runs once per change of side, not on every idle stop.
     */
    private boolean stage_return_top_show_state = true;
    /**
     * One list per result kind: list for the plain search and the others for codes 1 to 4. Each
     * converter returns its own list object, which is also the list the new adapter gets.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listPrice = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listRank = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listMl = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listChange = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. init must run first because it creates lv and progressDialog, which
        // both handlers use. handler() must run before onResume, because onResume passes
        // successHandler and errorHandler to the first request.
        view = inflater.inflate(R.layout.main_panel_discount_fragement_1, container, false);
        //初始化控件
        init();
        //执行全局方法
        main();
        // 初始化回调处理
        handler();
        return view;
    }

    private void handler() {

        // Created on the thread running onCreateView, so its messages are handled on that thread's
        // looper. That is why it can change the list view and show toasts directly.
        successHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //返回数据
                super.handleMessage(msg);
                // A reply that comes after the user left the screen has nothing to show on.
                if (getActivity() == null) {
                    return;
                }
                // Code 0 is the plain search started in onResume. It is the only branch that
                // installs an item click listener, and later sorted results keep whatever listener
                // is already set.
                if (msg.what == 0) {
                    JSONArray jsonArray = httpSearchSales.getArray();
                    System.out.print("0000000000000000000000000000000000000000000000000" + jsonArray);
                    // An empty JSONArray prints as "[]", so this test is true only when the server
                    // sent no rows. Whitespace around it is removed first.
                    if (jsonArray.toString().trim().equals("[]")) {
                        httpSearchSales = new HttpSearchSales(getActivity(), successHandler, errorHandler);
                        httpSearchSales.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        // getdata on an empty array clears list and returns it empty. Setting that
                        // adapter wipes the rows of any earlier result, so the toast is not shown
                        // over stale data.
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getdata(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();

                    } else {
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getdata(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        // Set only when there are rows. The list view keeps it after later result
                        // codes install other adapters, because those branches never change the
                        // click listener.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The first click rebuilds the adapter from the same array and
                                // installs the inner listener for later clicks, and only then
                                // opens the clicked item. getdata fills list afresh.
                                searchSalesAdapter = new SearchSalesAdapter(
                                        getActivity(),
                                        getdata(jsonArray),
                                        R.layout.main_panel_stage_index_item,
                                        new String[]{"monthePayment", "carPrice", "content", "logo"},
                                        new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                        R.id.main_panel_stage_index_item_img
                                );
                                lv.setAdapter(searchSalesAdapter);

                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The id is read from the row the adapter shows, whichever
                                        // list that is. A row without "id" opens no screen.
                                        String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
                                        if (carId != null) {
                                            Intent intent = new Intent(getActivity(), Details.class);
                                            intent.putExtra("id", carId);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);

                                        }
                                    }
                                });

                                // The first click still opens the row under the finger. Because
                                // the adapter was just rebuilt from the same array, that position
                                // holds the same record.
                                String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
                                if (carId != null) {
                                    Intent intent = new Intent(getActivity(), Details.class);
                                    intent.putExtra("id", carId);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);

                                }
                            }
                        });
                        progressDialog.dismiss();
                    }
                }
                // Codes 1 to 4 follow one pattern. Read the array from the request object the
                // matching 11/22/33/44 code started, convert it with the matching method, install
                // a fresh adapter and close the dialog. The empty and non-empty paths differ only
                // in the toast and the extra request object.
                if (msg.what == 1) {
                    JSONArray jsonArray = httpSearchSalesPrice.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        httpSearchSalesPrice = new HttpSearchSalesPrice(getActivity(), successHandler, errorHandler);
                        httpSearchSalesPrice.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getPrice(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    } else {
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getPrice(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    }
                }
                // Converted with getRank, which first empties all five lists, so rows from an
                // earlier result kind never stay in a list that an older adapter still holds.
                if (msg.what == 2) {
                    JSONArray jsonArray = httpSearchSalesRank.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        httpSearchSalesRank = new HttpSearchSalesRank(getActivity(), successHandler, errorHandler);
                        httpSearchSalesRank.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getRank(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    } else {
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getRank(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    }
                }
                // Converted with getMl. As in the other codes, the progress dialog is dismissed on
                // both paths, so it closes whether or not rows came back.
                if (msg.what == 3) {
                    JSONArray jsonArray = httpSearchSalesMl.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        httpSearchSalesMl = new HttpSearchSalesMl(getActivity(), successHandler, errorHandler);
                        httpSearchSalesMl.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getMl(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    } else {
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getMl(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    }
                }
                if (msg.what == 4) {
                    JSONArray jsonArray = httpSearchSalesChange.getArray();
                    if (jsonArray.toString().trim().equals("[]")) {
                        // These clears repeat what getChange does on its first lines, so the toast
                        // and the new empty adapter leave nothing from an earlier search in any of
                        // the lists.
                        list.clear();
                        listPrice.clear();
                        listRank.clear();
                        listMl.clear();
                        listChange.clear();
                        httpSearchSalesChange = new HttpSearchSalesChange(getActivity(), successHandler, errorHandler);
                        httpSearchSalesChange.interrupt();
                        Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getChange(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    } else {
                        searchSalesAdapter = new SearchSalesAdapter(
                                getActivity(),
                                getChange(jsonArray),
                                R.layout.main_panel_stage_index_item,
                                new String[]{"monthePayment", "carPrice", "content", "logo"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_count, R.id.main_panel_stage_index_item_content},
                                R.id.main_panel_stage_index_item_img
                        );
                        lv.setAdapter(searchSalesAdapter);
                        progressDialog.dismiss();
                    }
                }
                // Codes 11 to 44 come only from the static handle after it has stored the matching
                // mValue field. Each one replaces the request field with a new object, so a later
                // result code reads the array of the newest request.
                if (msg.what == 11) {
                    httpSearchSalesPrice = new HttpSearchSalesPrice(getActivity(), successHandler, errorHandler);
                    httpSearchSalesPrice.start();
                    progressDialog.show();
                }
                if (msg.what == 22) {
                    httpSearchSalesRank = new HttpSearchSalesRank(getActivity(), successHandler, errorHandler);
                    httpSearchSalesRank.start();
                    progressDialog.show();
                }
                if (msg.what == 33) {
                    httpSearchSalesMl = new HttpSearchSalesMl(getActivity(), successHandler, errorHandler);
                    httpSearchSalesMl.start();
                    progressDialog.show();
                }
                if (msg.what == 44) {
                    httpSearchSalesChange = new HttpSearchSalesChange(getActivity(), successHandler, errorHandler);
                    httpSearchSalesChange.start();
                    progressDialog.show();
                }
                // A search text (type 111 in the static handle) reuses the same request class as
                // code 44, so its result arrives as code 4 and is drawn through getChange.
                if (msg.what == 111) {
                    httpSearchSalesChange = new HttpSearchSalesChange(getActivity(), successHandler, errorHandler);
                    httpSearchSalesChange.start();
                    progressDialog.show();
                }

            }
        };
        //返回超时、数据错误
        errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() == null) {
                    return;
                }
                // Any failure from any of the requests ends here. It closes the same dialog the
                // start codes opened, then shows one shared error toast whatever the request was.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "返回数据出错！", Toast.LENGTH_SHORT).show();
            }
        };
    }

    //得到数据
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        // Only list is cleared here, unlike the other converters. The method returns the field
        // itself, not a copy, so emptying it also empties the rows any earlier caller was given
        // before they are refilled.
        list.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                //将需要显示的字段装入Map中

                map.put("id", jsonObject.getString("id"));

                map.put("logo", jsonObject.getString("logo"));

                String monthePayment = jsonObject.getString("monthePayment");
                // DecimalFormat("0") rounds to a whole number with no decimal point. For example,
                // "2345.6" becomes 2346.0f and prints as "2346".
                float p_f = Float.parseFloat(monthePayment);
                DecimalFormat df = new DecimalFormat("0");
                map.put("monthePayment", df.format(p_f));

                String carPrice = jsonObject.getString("carPrice");
                float c_p = Float.parseFloat(carPrice);
                DecimalFormat cp = new DecimalFormat("0.00");
                // The price is shown in units of ten thousand, with two decimals and the 万 suffix.
                // For example, "128800" → 12.88 → "12.88万".
                float car = c_p / 10000;
                map.put("carPrice", cp.format(car) + "万");

                // The description line joins series name, year and type name, each separated by
                // one space. All three keys must be present, or getString throws and the row is
                // dropped.
                map.put("content", jsonObject.getString("carSerialName") + " " + jsonObject.getString("year") + " " + jsonObject.getString("carTypeName"));
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    //得到数据
    private List<? extends Map<String, ?>> getPrice(JSONArray jsonArray) {
        // Same row shape as getdata, but it empties all five lists before filling listPrice.
        list.clear();
        listPrice.clear();
        listRank.clear();
        listMl.clear();
        listChange.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                //将需要显示的字段装入Map中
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


                map.put("content", jsonObject.getString("carSerialName") + " " + jsonObject.getString("year") + " " + jsonObject.getString("carTypeName"));
                listPrice.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listPrice;
    }

    //得到数据
    private List<? extends Map<String, ?>> getRank(JSONArray jsonArray) {
        // Builds rows just like getPrice, but puts them into listRank after clearing all five
        // lists.
        list.clear();
        listPrice.clear();
        listRank.clear();
        listMl.clear();
        listChange.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                //将需要显示的字段装入Map中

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


                map.put("content", jsonObject.getString("carSerialName") + " " + jsonObject.getString("year") + " " + jsonObject.getString("carTypeName"));
                listRank.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listRank;
    }

    //得到数据
    private List<? extends Map<String, ?>> getMl(JSONArray jsonArray) {
        // Builds rows just like getPrice, but puts them into listMl after clearing all five lists.
        list.clear();
        listPrice.clear();
        listRank.clear();
        listMl.clear();
        listChange.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                //将需要显示的字段装入Map中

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


                map.put("content", jsonObject.getString("carSerialName") + " " + jsonObject.getString("year") + " " + jsonObject.getString("carTypeName"));
                listMl.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listMl;
    }

    //得到数据
    private List<? extends Map<String, ?>> getChange(JSONArray jsonArray) {
        // Builds rows just like getPrice, but puts them into listChange. This handles both code 4
        // and the search-text path, since both arrive as code 4.
        list.clear();
        listPrice.clear();
        listRank.clear();
        listMl.clear();
        listChange.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", jsonObject.getString("id"));
                //将需要显示的字段装入Map中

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


                map.put("content", jsonObject.getString("carSerialName") + " " + jsonObject.getString("year") + " " + jsonObject.getString("carTypeName"));
                listChange.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listChange;
    }

    //初始化控件
    private void init() {
        // A zero divider height removes the lines between rows. Registering this fragment as
        // scroll listener is what drives the fading of the back-to-top button.
        lv = (ListView) view.findViewById(R.id.main_panel_discount_fragement_1_listview);
        lv.setDividerHeight(0);
        lv.setOnScrollListener(this);
        // One dialog per view creation, shared by every request. Every start code calls show on
        // it, and every result and error path calls dismiss on it.
        progressDialog = new ProgressDialog(getActivity());
        hot_return_top = (LinearLayout) view.findViewById(R.id.hot_return_top);
        hot_return_top.setOnClickListener(this);

    }

    //全局设置
    private void main() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning from Details starts a new plain
        // search and replaces whatever sorted result was showing.
        httpSearchSales = new HttpSearchSales(getActivity(), successHandler, errorHandler);
        httpSearchSales.start();
        progressDialog.show();

        //监听返回键
        getView().setFocusableInTouchMode(true);
        // The view must be focusable in touch mode and hold focus, or its key listener does not
        // get the back key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;

                // Only the key-up of BACK is consumed, by finishing the host activity with the
                // reverse slide. Every other key, and the key-down of BACK, returns false and
                // passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                            isBack = true;
                            break;
                    }

                }

                return isBack;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // After the smooth scroll settles at the top, the idle scroll state at position 0 fades
        // this button out.
        if (v.getId() == hot_return_top.getId()) {
            lv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrollFlag = false;


                // Only an idle stop changes the button. The end of a fling also reaches this
                // state, so position is checked once the list has come to rest.
                if (lv.getFirstVisiblePosition() == 0) {

                    if (!stage_return_top_show_state) {
                        stage_return_top_show_state = true;
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(300);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hidden only when the fade-out ends. Making it GONE before the
                                // animation would cut the fade short.
                                hot_return_top.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        hot_return_top.startAnimation(animation);
                    }
                } else {
                    if (stage_return_top_show_state) {
                        stage_return_top_show_state = false;
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(300);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Made visible as the fade starts, so the alpha animation from 0
                                // to 1 has something on screen to draw.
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
            //当开始滑动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag = true;
                break;
            // 由于用户的操作，屏幕产生惯性滑动时
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrollFlag = false;
                break;

            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    static {
        // The no-argument Handler binds to the looper of the thread that first loads this class.
        // It forwards to successHandler, which is null until some instance has run handler(), so
        // no message should arrive before then.
        handle = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // obj is unboxed as an Integer, so a null obj throws NullPointerException and any
                // other type throws ClassCastException. Type codes other than 0 to 3 and 111 do
                // nothing.
                int type = (Integer) msg.obj;
                if (type == 0) {
                    mValuePrice = msg.getData().getString("value");
                    System.out.print(mValuePrice);
                    Message m = Message.obtain();
                    m.what = 11;
                    successHandler.sendMessage(m);
                }
                if (type == 1) {
                    mValueRank = msg.getData().getString("value");
                    System.out.print(mValueRank);
                    Message m = Message.obtain();
                    m.what = 22;
                    successHandler.sendMessage(m);
                }
                if (type == 2) {
                    mValueMl = msg.getData().getString("value");
                    System.out.print(mValueMl);
                    Message m = Message.obtain();
                    m.what = 33;
                    successHandler.sendMessage(m);
                }
                if (type == 3) {
                    mValueChange = msg.getData().getString("value");
                    System.out.print(mValueChange);
                    Message m = Message.obtain();
                    m.what = 44;
                    successHandler.sendMessage(m);
                }
                // Unlike the sort types, this reads the "searchContent" key of the data Bundle,
                // and it forwards a code of 111 rather than a doubled digit.
                if (type == 111) {
                    mSearchContent = msg.getData().getString("searchContent");
                    System.out.print(mSearchContent);
                    Message m = Message.obtain();
                    m.what = 111;
                    successHandler.sendMessage(m);
                }

            }
        };

    }
}
