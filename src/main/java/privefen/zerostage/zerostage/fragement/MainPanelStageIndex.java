/*
 * Shows a list of instalment car offers: a header row followed by one row per car, first filled
 * from a paged hot-list request and later replaced by search results. onCreateView finds the
 * views, builds the Handlers, then starts three requests: page 1 of the hot list and two header
 * spinner lists. Every response comes back through a Handler, and the first rendering waits until
 * all three arrays are present, whichever reply arrives last. The rows live in the listview list,
 * which every loader appends to and which item clicks read by position. Scrolling to the bottom
 * pages in more hot results until a search runs, and scrolling also fades a return-to-top button
 * in or out.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import java.math.BigDecimal;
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
import privefen.zerostage.zerostage.activity.Main;

/**
 * Acts as its own click listener for the return-to-top button and as the ListView's scroll
 * listener, for both paging and fading the button.
 */
public class MainPanelStageIndex extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
{
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ListView listView;
    private LinearLayout stage_return_top;
    /**
     * Rows shared with the adapter: index 0 is a header map with catid "100", and later maps are
     * cars with catid "200" and the keys content, count, title, thumb and carId. Item clicks index
     * this list directly with the adapter position.
     */
    private List<Map<String, String>> listview = new ArrayList<Map<String, String>>();
    private MainPanelStageIndexAdapter sa;
    private ProgressDialog progressDialog;
    /**
     * True while the return-to-top button may be faded in. It is set false on fade-in and back to
     * true on fade-out, so each animation starts only once per direction.
     */
    private boolean stage_return_top_show_state = true;
    private HttpDiscountHotType httpDiscountHotType;
    private Handler getDataSuccessHandler;
    private Handler getDataErrorHandler;
    private Handler getDataSuccessReHandler;
    private HttpDiscountHotType httpDiscountHotReType;
    /**
     * The first visible row from the last onScroll call that moved; comparing it with the new
     * value tells downward scrolling from upward.
     */
    private int lastVisibleItemPosition = 0;

    /*
    *   记录从服务器获取数据的次数
    * */
    private int count_anli_page = 2;

    /*
    *   记录现在的数据是几页的数据
    * */
    private int current_page = 1;
    private Handler searchGetDataSuccessHandler;
    public HttpMainPanelStageIndex httpMainPanelStageIndex;

    /*
    *   判断listview是不是第一次进来
    * */
    private Boolean is_first = true;

    /*
    *   请求网络的handler
    * */
    public static Handler requestHttpHandler;

    /*
    *   与后台连接，请求网络的变量
    * */
    private HttpMainPanelStageSpinner httpMainPanelStageSpinner;
    private HttpMainPanelStageSpinner2 httpMainPanelStageSpinner2;
    private Handler successHandler;
    private Handler errorHandler;
    /**
     * Arrays from the two header requests, handed to every adapter built here. Being static, they
     * keep values from an earlier instance of this fragment until new replies overwrite them.
     */
    public static JSONArray jsonSpinner = null;
    public static JSONArray jsonSpinner2 = null;
    private String mCarAmount;

    /*
    *   数据
    * */
    private String downPayments;
    private String instalmentPeriod;
    private String monthRepayment;

    /**
     * Set to 1 whenever a list reply is empty; nothing in this class sets it back to 0.
     */
    public static int title = 0;
    /**
     * With timesDate, makes the first non-empty hot-list pass build and attach the adapter once;
     * later passes of getDataSuccessHandler only reattach the item click listener.
     */
    private boolean times = true;
    private boolean timesDate = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.main_panel_stage_temp, container, false);
        // handler() must run before main(), because main() passes the Handlers into the requests
        // and they would otherwise still be null.
        init();
        handler();
        main();
        return view;
    }

    private void init()
    {
        // Sends Main's static returnPageHandler a bundle whose "return" key holds "index_other".
        Message message = new Message();
        Bundle bundle =new Bundle();
        bundle.putString("return", "index_other");
        message.setData(bundle);
        Main.returnPageHandler.sendMessage(message);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        listView = (ListView)view.findViewById(R.id.main_panel_stage_temp_listview);
        listView.setOnScrollListener(this);
        listView.setDividerHeight(1);
        stage_return_top = (LinearLayout)view.findViewById(R.id.stage_return_top);
        stage_return_top.setOnClickListener(this);

        progressDialog = new ProgressDialog(getActivity());
    }

    private void handler()
    {
        // Shared by both spinner requests: what 0 stores the first spinner's array and what 1 the
        // second's. Each message then prods getDataSuccessHandler, which renders only once every
        // needed array is ready.
        successHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what == 0)
                {
                    jsonSpinner = httpMainPanelStageSpinner.getArray();
                }
                if(msg.what == 1)
                {
                    jsonSpinner2 = httpMainPanelStageSpinner2.getArray();
                }
                getDataSuccessHandler.sendMessage(new Message());
            }
        };
        // Only hides the progress dialog; the spinner array for the failed request keeps its
        // previous value.
        errorHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        // Reached from the hot-list request and from both spinner replies, so it can run up to
        // three times for one load.
        getDataSuccessHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // httpDiscountHotType is null when main() found no network, so this guard keeps
                // the spinner replies from dereferencing it.
                JSONArray jsonArray = httpDiscountHotType != null ? httpDiscountHotType.getArray() : null;
                if(jsonSpinner != null && jsonSpinner2 != null && httpDiscountHotType != null && jsonArray !=  null)
                {
                    // An empty reply still builds and attaches an adapter holding the header row,
                    // and sets title to 1, each time this branch runs.
                    if(jsonArray.toString().trim().equals("[]"))
                    {
                        title = 1;
                        sa = new MainPanelStageIndexAdapter(getActivity(), getdata(jsonArray), new int[]{R.layout.main_panel_stage_title, R.layout.main_panel_stage_index_item},
                                new String[]{"title", "content", "count"},
                                new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_content, R.id.main_panel_stage_index_item_count},
                                R.id.main_panel_stage_index_item_img,  getActivity(), searchGetDataSuccessHandler,getDataErrorHandler,httpMainPanelStageIndex,jsonSpinner,jsonSpinner2);
                        listView.setAdapter(sa);
                        progressDialog.dismiss();
                    }
                    else {
                        // The adapter is built only on the first non-empty pass, so getdata
                        // appends the header and cars to listview just once even when this handler
                        // runs again.
                        if(timesDate)
                        {
                            timesDate = false;
                            sa = new MainPanelStageIndexAdapter(getActivity(), getdata(jsonArray), new int[]{R.layout.main_panel_stage_title, R.layout.main_panel_stage_index_item},
                                    new String[]{"title", "content", "count"},
                                    new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_content, R.id.main_panel_stage_index_item_count},
                                    R.id.main_panel_stage_index_item_img, getActivity(), searchGetDataSuccessHandler, getDataErrorHandler,httpMainPanelStageIndex,jsonSpinner,jsonSpinner2);

                        }
                        if (times)
                        {
                            times = false;
                            listView.setAdapter(sa);
                        }
                        // The position indexes listview directly, where index 0 is the header map,
                        // which has no carId.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                String carId = listview.get(position).get("carId");
                                Intent intent = new Intent(getActivity(), Details.class);
                                intent.putExtra("id", carId);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                            }
                        });
                        progressDialog.dismiss();
                    }
                }
            }
        };
        getDataErrorHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        // Renders search replies. Unlike the hot-list path, it builds and attaches a new adapter
        // on every reply, after getSearchData appends the results behind the header kept by
        // requestHttpHandler.
        searchGetDataSuccessHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // httpMainPanelStageIndex is assigned in requestHttpHandler before its request
                // starts, so it is set by the time this reply arrives.
                JSONArray jsonArray = httpMainPanelStageIndex.getArray();
                if(jsonArray.toString().trim().equals("[]"))
                {
                    title = 1;
                    sa = new MainPanelStageIndexAdapter(getActivity(), getSearchData(jsonArray), new int[]{R.layout.main_panel_stage_title, R.layout.main_panel_stage_index_item},
                            new String[]{"title", "content", "count"},
                            new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_content, R.id.main_panel_stage_index_item_count},
                            R.id.main_panel_stage_index_item_img,  getActivity(), searchGetDataSuccessHandler,getDataErrorHandler,httpMainPanelStageIndex,jsonSpinner,jsonSpinner2);
                    listView.setAdapter(sa);
                    progressDialog.dismiss();
                }
                else {
                    sa = new MainPanelStageIndexAdapter(getActivity(), getSearchData(jsonArray), new int[]{R.layout.main_panel_stage_title, R.layout.main_panel_stage_index_item},
                            new String[]{"title", "content", "count"},
                            new int[]{R.id.main_panel_stage_index_item_title, R.id.main_panel_stage_index_item_content, R.id.main_panel_stage_index_item_count},
                            R.id.main_panel_stage_index_item_img, getActivity(), searchGetDataSuccessHandler, getDataErrorHandler,httpMainPanelStageIndex,jsonSpinner,jsonSpinner2);
                    listView.setAdapter(sa);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String carId = listview.get(position).get("carId");
                            Intent intent = new Intent(getActivity(), Details.class);
                            intent.putExtra("id", carId);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                        }
                    });
                    progressDialog.dismiss();
                }
            }
        };

        // Static so that code outside this fragment can start a search. The bundle should carry
        // carAmount, downPayments, instalmentPeriod and monthRepayment; any missing key reads as
        // null.
        requestHttpHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Keeps only the header row. listview must hold at least one entry, since get(0)
                // on an empty list throws IndexOutOfBoundsException.
                Map<String, String> map = listview.get(0);
                listview.clear();
                listview.add(map);
                // Once a search has run, is_first stays false, so onScrollStateChanged never pages
                // the hot list again.
                is_first = false;
                downPayments = msg.getData().getString("downPayments");
                instalmentPeriod = msg.getData().getString("instalmentPeriod");
                monthRepayment = msg.getData().getString("monthRepayment");
                mCarAmount = msg.getData().getString("carAmount");
                // Each search gets a new request object, stored in the field that
                // searchGetDataSuccessHandler reads when the reply arrives.
                httpMainPanelStageIndex = new HttpMainPanelStageIndex(getActivity(),searchGetDataSuccessHandler,getDataErrorHandler,
                        mCarAmount,downPayments,instalmentPeriod,monthRepayment);
                httpMainPanelStageIndex.start();
                progressDialog.show();
            }
        };
    }

    /**
     * The hot-list request is sent only when the network is available, but both spinner requests
     * start either way.
     */
    private void main()
    {
        // 优惠热门
        /*
        *   判断网络
        * */
        if(PubFunction.isNetworkAvailable(getActivity()))
        {
            // The last argument is the page number: page 1 here, with later pages requested from
            // onScrollStateChanged.
            httpDiscountHotType = new HttpDiscountHotType(getActivity(), getDataSuccessHandler, getDataErrorHandler,1);
            httpDiscountHotType.start();
            progressDialog.show();
        }
        else
        {
            Toast.makeText(getActivity(), "没有网络服务，请先检查网络是否开启！", Toast.LENGTH_SHORT).show();
        }
         /*
        *   请求listview的头部分数据
        * */
        httpMainPanelStageSpinner = new HttpMainPanelStageSpinner(getActivity(),successHandler,errorHandler);
        httpMainPanelStageSpinner.start();

        httpMainPanelStageSpinner2 = new HttpMainPanelStageSpinner2(getActivity(),successHandler,errorHandler);
        httpMainPanelStageSpinner2.start();
    }
    /**
     * Appends a header map and then one map per car, and returns listview itself, so the adapter
     * and later page appends share one list. A missing title, carPrice, monthePayment or id drops
     * that car, while a missing logo only leaves thumb out.
     */
    private List<? extends Map<String,?>> getdata(JSONArray jsonArray)
    {
        Map<String,String> map1 = new HashMap<String, String>();
        map1.put("catid","100");
        listview.add(map1);
        for(int i = 0; i < jsonArray.length(); ++ i)
        {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                System.out.println(jsonObject.toString());
                Map<String,String> map = new HashMap<String, String>();
                map.put("content", jsonObject.getString("title"));
                String price = jsonObject.getString("carPrice");
                float pr = Float.parseFloat(price);
                // The price is divided by 10000 and shown with two decimals plus 万. For example,
                // "158000" gives 15.8, shown as "15.80万".
                pr = pr / 10000;
                DecimalFormat df = new DecimalFormat("0.00");
                map.put("count", df.format(pr) + "万");
                float monthePaymentValue = Float.parseFloat(jsonObject.getString("monthePayment"));
                DecimalFormat mf = new DecimalFormat("0");
                // DecimalFormat "0" drops decimals using its default half-even rounding: "2345.6"
                // shows as "2346" and "2344.5" as "2344", stored under the title key.
                map.put("title", mf.format(monthePaymentValue));
                try{
                    map.put("thumb",jsonObject.getString("logo"));
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
                map.put("catid","200");
                map.put("carId",jsonObject.getString("id"));
                listview.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listview;
    }

    /**
     * Builds the same row shape as getdata but adds no header, because requestHttpHandler kept the
     * old one. carPrice and monthePayment are optional here: without them, or with an empty
     * carPrice, the row lacks count or title. A missing title or id still drops the row.
     */
    private List<? extends Map<String, ?>> getSearchData(JSONArray jsonArray)
    {

        JSONObject jsonObject;
        for(int i = 0; i < jsonArray.length(); ++ i)
        {
            try
            {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                System.out.println(jsonObject.toString());
                if(jsonObject.has("carPrice"))
                {
                    String price = jsonObject.getString("carPrice");
                    if(!price.equals(""))
                    {
                        float pr = Float.parseFloat(price);
                        pr = pr / 10000;
                        DecimalFormat df = new DecimalFormat("0.00");
                        map.put("count", df.format(pr) + "万");
                    }
                }
                String titleText = jsonObject.getString("title");
                map.put("content", titleText);
                if(jsonObject.has("monthePayment"))
                {
                    // Rounded half up to two places, then "0" formats without decimals. Example:
                    // "1234.567" becomes 1234.57, shown as "1235".
                    Float monthePaymentValue = new BigDecimal(jsonObject.getString("monthePayment")).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    map.put("title", new DecimalFormat("0").format(monthePaymentValue));
                }
                try {
                    map.put("thumb",jsonObject.getString("logo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("catid", "200");
                map.put("carId", jsonObject.getString("id"));
                listview.add(map);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return listview;
        }
    @Override
    public void onClick(View v)
    {
        // Only the return-to-top button is registered here. Reaching row 0 then makes onScroll
        // fade the button out.
        if(v.getId() == stage_return_top.getId())
        {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // These adapter fields are static, so they would otherwise carry over between instances.
        // This runs on every resume, including the first.
        MainPanelStageIndexAdapter.count = null;
        MainPanelStageIndexAdapter.spinner_1 = -1;
        MainPanelStageIndexAdapter.spinner_2 = -1;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears only this instance's rows; the static spinner arrays and title keep their values.
        listview.clear();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if(is_first)
        {
            // Paging fires only when scrolling has stopped with the last row visible.
            if((scrollState == SCROLL_STATE_IDLE) && view.getLastVisiblePosition() == view.getCount() - 1)
            {
                // A page request is sent only while current_page is below count_anli_page.
                // Starting from 1 and 2, the first bottom hit requests page 2 and sets
                // current_page to 2. That blocks further requests until a non-empty reply raises
                // count_anli_page to 3.
                if(current_page < count_anli_page)
                {
                    if(PubFunction.isNetworkAvailable(getActivity()))
                    {
                        // A new Handler is made per page request. It appends to listview and
                        // notifies the existing adapter sa, so the list must have been rendered
                        // first.
                        getDataSuccessReHandler = new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                JSONArray jsonArray = httpDiscountHotReType.getArray();
                                // An empty page shows the end-of-list toast and leaves
                                // count_anli_page equal to current_page, so no further pages are
                                // requested.
                                if(jsonArray.toString().trim().equals("[]"))
                                {
                                    Toast.makeText(getActivity(), "已经加载到最底！", Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                    return;
                                }
                                JSONObject jsonObject;
                                for(int i = 0; i < jsonArray.length(); ++ i)
                                {
                                    try
                                    {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        String price = jsonObject.getString("carPrice");
                                        float pr = Float.parseFloat(price);
                                        pr = pr / 10000;
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        map.put("count", df.format(pr) + "万");
                                        map.put("content", jsonObject.getString("title"));
                                        float monthePaymentValue = Float.parseFloat(jsonObject.getString("monthePayment"));
                                        DecimalFormat mf = new DecimalFormat("0");
                                        map.put("title", mf.format(monthePaymentValue));
                                        try
                                        {
                                            if(jsonObject.getString("logo") == null || jsonObject.getString("logo").equals(""))
                                            {
                                                map.put("thumb", "");
                                            }
                                            map.put("thumb", jsonObject.getString("logo"));
                                        }catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        map.put("catid", "200");
                                        map.put("carId", jsonObject.getString("id"));
                                        listview.add(map);
                                    }catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter holds listview itself, so notifying it is enough to
                                // show the appended rows.
                                sa.notifyDataSetChanged();
                                // Moves the next page number one past current_page, which reopens
                                // the check above.
                                count_anli_page++;
                                progressDialog.dismiss();
                            }
                        };
                        // The shared getDataErrorHandler only hides the progress dialog. After a
                        // failed page the counters stay equal, and paging stops just as after an
                        // empty page.
                        httpDiscountHotReType = new HttpDiscountHotType(getActivity(), getDataSuccessReHandler, getDataErrorHandler, count_anli_page);
                        httpDiscountHotReType.start();
                        progressDialog.show();
                        // Set before the reply arrives, so repeated bottom hits during the request
                        // send nothing.
                        current_page = count_anli_page;
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "没有网络服务，请先检查网络是否开启！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // A larger first visible row than before means scrolling down, and a smaller one means
        // scrolling up; an equal value returns early.
        if (firstVisibleItem > lastVisibleItemPosition)
        {
            // Fades the button in over 300 ms only when away from row 0, making it visible as the
            // animation starts.
            if(listView.getFirstVisiblePosition() != 0)
            {
                if(stage_return_top_show_state)
                {
                    stage_return_top_show_state = false;
                    final AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            stage_return_top.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    stage_return_top.startAnimation(animation);
                }
            }

        } else if (firstVisibleItem < lastVisibleItemPosition)
        {
            // Fades the button out only after reaching row 0, hiding it with GONE when the 300 ms
            // animation ends.
            if(listView.getFirstVisiblePosition() == 0)
            {
                if (!stage_return_top_show_state)
                {
                    stage_return_top_show_state = true;
                    final AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            stage_return_top.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    stage_return_top.startAnimation(animation);
                }
            }

        } else {
            return;
        }

        // Stored only when the position changed, since the equal case has already returned.
        lastVisibleItemPosition = firstVisibleItem;
    }
}
