/*
 * Builds the home page and fills each section from background requests. onCreateView runs init,
 * then handler, then main, in that order. init binds the views and inserts a first child fragment.
 * handler creates the Handlers that each request reports to. main starts the requests, and each
 * request is given the Handler it will call back. Each Handler reads its result back from the
 * request object through getArray or getObject, then fills its section on the thread the Handler
 * belongs to. Two loops keep running after that: a scheduled executor advances the banner
 * ViewPager every 10 seconds, and a Timer swaps the child fragment every 3000 ms. Several Handler
 * fields are public static, so a newly created instance of this fragment replaces them for every
 * caller.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerostaging.R;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.FixedSpeedScroller;
import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.util.voice.SpeechRecognition;
import privefen.zerostage.zerostage.activity.Banner1;
import privefen.zerostage.zerostage.activity.Details;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.News;
import privefen.zerostage.zerostage.activity.NewsRight1;
import privefen.zerostage.zerostage.activity.NewsRight2;
import privefen.zerostage.zerostage.activity.Search;
import privefen.zerostage.zerostage.model.GridViewIndex;
import privefen.zerostage.zerostage.model.ScrollViewIndex;

/**
 * 首页二级页面
 */
public class MainPanelIndexIndex extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener,AbsListView.OnScrollListener {
    /**
     * The root inflated in onCreateView; every findViewById in init searches under it.
     */
    private View view;//初始化布局的view
    private ViewPager vp;//广告滑动面板
    private ViewGroup group;//存放焦点布局
    /**
     * One ImageView per banner entry, built in part1ViewPager; the pager adapter adds and removes
     * these same views by position.
     */
    private ArrayList<View> pageview;//存放view对象
    private int oldPosition = 0;//记录上一次点的位置
    private ImageView imageView;//焦点
    /**
     * One indicator dot per banner page, in the same order as pageview; stays null until the
     * banner response arrives.
     */
    private ImageView[] imageViews;//装点点item的容器
    /**
     * Created again in each onStart and handed to the executor.
     */
    private ViewPagerTask viewPagerTask=null;//自动滚动的线程
    /**
     * Created in onStart and shut down in onPause; a shut-down executor accepts no new tasks, so
     * each start needs a new one.
     */
    private ScheduledExecutorService scheduledExecutorService;//线程池
    /**
     * Written by ViewPagerTask on the executor thread and by onPageSelected on the main thread;
     * handler reads it when it moves the pager.
     */
    private int currentItem;//当前广告页
    private ImageView messageImage;//消息通知
    private LinearLayout scrollPanel;//下面的面板
    private LinearLayout requestFocus;
    private ScrollViewIndex mScrollView;
    private EditText editText;
    private ImageView searchPanel;
    private TextView banner_title;
    /**
     * Filled in banner order, so entry i is the title of page i; setImageBackground looks it up by
     * the selected position.
     */
    private List<String> banner_title_list = new ArrayList<>();//广告图片的标题
    /**
     * Position in jsonArray of the top-info entry now shown; timerHandler advances it before each
     * use.
     */
    private int index = 0;//轮播图片的指针标志
    private ImageView voicePanel;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Shown when a further page of hot items is requested, and dismissed by hotHandler.
     */
    private ProgressDialog progressDialog;//进度圈

    //滚动条部分
    private TextView index_search_1;
    private TextView index_search_2;
    private TextView index_search_3;
    private TextView index_search_4;

    //面板1
    private LinearLayout hotPanel_1;
    private LinearLayout hotPanel_2;
    private ImageView hotImg_1;
    private TextView hotText_1;
    private ImageView hotImg_2;
    private TextView hotText_2;
    private LinearLayout hotPanel_3;
    private ImageView hotImg_3;
    private TextView hotText_3;
    private LinearLayout hotPanel_4;
    private ImageView hotImg_4;
    private TextView hotText_4;

    //版面2
    private TextView app_index_left_title;
    private TextView app_index_left_small_title;
    private ImageView app_index_left_img;
    private LinearLayout app_index_left_panel;
    private TextView app_index_right_up_title;
    private TextView app_index_right_up_smoll_title;
    private ImageView app_index_right_up_img;
    private LinearLayout app_index_right_up_panel;
    private TextView app_index_right_down_title;
    private TextView app_index_right_down_smoll_title;
    private ImageView app_index_right_down_img;
    private LinearLayout app_index_right_down_panel;

    //特惠专区
    private ImageView mPic;

    //网络请求
    private HttpIndexSelectDate httpIndexSelectDate;
    public  static  Handler getDataSuccessReHandler;
    public  static Handler getDataErrorHandler;
    private Handler successPic;
    private Handler errorPic;

    private HttpIndexHot httpIndexHot;
    public static Handler hotHandler;
    private GrildViewAdapter grildViewAdapter;
    /**
     * Every page of hot items, appended by getdata; the grid adapter and the item click both index
     * into it by position.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private Boolean is_first = true;
    private GridViewIndex mGrildViewIndex;

    private HttpSmallSearch httpSmallSearch;
    private Handler smallTitleSuccessHandler;


    /**
     * Bound to editText in init; the voice button starts it through buttonOnClick.
     */
    private SpeechRecognition speechRecognition;

    //线程
    /**
     * 执行动画的线程
     */
    private class ViewPagerTask implements Runnable{
        /**
         * Runs on the executor thread. It only advances currentItem, wrapping with modulo; with 3
         * pages the sequence is 0, 1, 2, 0. It then posts to handler, because the ViewPager must
         * be changed on the main thread. imageViews has to be set by part1ViewPager before the
         * first run.
         */
        @Override
        public void run() {
            currentItem = (currentItem+1)%imageViews.length;
            handler.obtainMessage().sendToTarget();
        }
    }
    /**
     * 异步任务
     * 此handler 负责设置当前广告面板的图片，发送此handler的时候currentItem已经更改
     * 更新viewpage的状态
     */
    private Handler handler = new Handler(){
        // This Handler is bound to the looper of the thread that creates the fragment. When the
        // page changes, onPageSelected keeps currentItem and the dots in step.
        @Override
        public void handleMessage(Message msg) {
            vp.setCurrentItem(currentItem);
        }
    };

    private HttpIndexTopInfo httpIndexTopInfo;

    public static Handler stageHandler_1;
    public static Handler stageHandler_2;
    public static Handler stageHandler_3;

    public static Handler successHandler;
    public static Handler errorHandler;

    private LinearLayout mBanner;
    /**
     * The top-info array from the latest response. timerHandler cycles through it, and onResume
     * uses it to tell whether a ticker can be restarted.
     */
    private JSONArray jsonArray = null;
    /**
     * This instance's ticker. A new response replaces it, onPause cancels it and onResume starts it
     * again.
     */
    private Timer autoUpdate;//轮播计时器
    /**
     * Assigned in handler(), and run when the banner request finishes.
     */
    public static Handler bannerHandler;
    /**
     * The hot-list page last requested. Page 1 is loaded in main, and each scroll to the bottom
     * asks for the next page.
     */
    private int count_anli_page = 1;//默认加载第一页数据
    private Handler topInfoHandler;


    private  HttpIndexBanner httpIndexBanner;
    private String title;
    private HttpMineInfo httpMineInfo;
    private Handler messageHandler;
    private HttpLoadMessage httpIndexMessage;
    private ImageView mImageMsg;

    /**
     * Keeps the last banner's url. Banner clicks read their url again from the response, not from
     * this field.
     */
    private String url;
    /**
     * The webUrl of the special-offer picture, read when mPic is clicked.
     */
    private String urlpic;
    private HttpIndexStages httpIndexStages_1;
    private HttpIndexStages httpIndexStages_2;
    private HttpIndexStages httpIndexStages_3;
    /**
     * Runs on the main thread for each Timer tick, and shows the next top-info entry in the child
     * slot. With 3 entries, starting from index 0, the ticks show entries 1, 2, 0, 1 and so on. A
     * ticker restarted in onResume carries on from the saved index.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Increment first, then wrap. With a single entry, index becomes 1, which is not less
            // than 1, so it returns to 0 and the same entry shows every time.
            index++;
            if(index >= jsonArray.length()){
                index = 0;//回到第一张图片，复位index指针
            }
            Bundle bundle = null;
            MainPanelIndexIndexListItem mainPanelIndexIndexListItem = null;
            try {
                bundle = new Bundle();
                // The child fragment gets the whole JSON entry as text under "str", the same key
                // the placeholder uses in init.
                bundle.putString("str", jsonArray.get(index).toString());
                mainPanelIndexIndexListItem = new MainPanelIndexIndexListItem();
                // If reading the entry throws, the child stays null and the check below skips the
                // tick.
                mainPanelIndexIndexListItem.setArguments(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timer keeps firing after the view is destroyed, so the child transaction is
            // skipped when there is no view or activity to host it, or no entry to show.
            if(mainPanelIndexIndexListItem != null && MainPanelIndexIndex.this.getView() != null && MainPanelIndexIndex.this.getActivity() != null){
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Animations must be set before replace for them to apply to this transaction.
                fragmentTransaction.setCustomAnimations(R.anim.in_top,R.anim.out_botton);
                fragmentTransaction.replace(R.id.index_index_list_fragement,mainPanelIndexIndexListItem);
                // A tick handled just after the state was saved only loses this entry.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view must exist before init runs, since init looks up every widget in it.
        view = inflater.inflate(R.layout.main_panel_index_index,container,false);
        init();//初始化数据
        // handler must run before main, because main hands these Handler fields to each request
        // when it creates it. If the order were reversed, the requests would get null or the
        // Handlers of an earlier instance.
        handler();//绑定网络请求句柄
        main();
        return view;
    }

    /**
     * Creates the callbacks for every request that main starts. Most of them first check
     * getActivity, because a reply can arrive after the fragment has been detached.
     */
    private void handler() {
        /**
         * 特惠专区数据返回句柄
         */
        successPic =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries nothing. The result is read back from the request object,
                // which already holds it when this Handler is called.
                JSONObject jsonObject = httpIndexSelectDate.getObject();
                FragmentActivity activity = getActivity();
                try {
                    if(activity != null){
                        // Image paths in the response are relative, so Data.www_img is put in
                        // front. A missing picPath throws, and the click listener is then never
                        // set.
                        Picasso.with(getActivity()).load(Data.www_img + jsonObject.get("picPath").toString()).into(mPic);
                        try {
                            // The nested try keeps a missing webUrl from skipping the click setup.
                            // urlpic then keeps its earlier value, which is null on first load.
                            urlpic =jsonObject.getString("webUrl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Banner1.class);
                                intent.putExtra("url",urlpic);
                                intent.putExtra("title","");
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * 错误返回
         */
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        //界面图片轮播数据返回
          bannerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each banner response rebuilds the pager, the titles and the dots from the array
                // the request holds.
                JSONArray bannerArray = httpIndexBanner.getArray();
                part1ViewPager(bannerArray);//广告
            }
        };
        //板块一数据返回
        stageHandler_1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                 // Same pattern for all three stage Handlers. Only the first row of "rows" is
                 // used, and its code and subtitle are captured for the click that opens the
                 // panel's screen.
                 JSONObject jsonObject = httpIndexStages_1.getObject();
                if(getActivity() != null){
                    try {
                        // An empty rows array throws JSONException here. The panel then gets no
                        // image and no click target.
                        JSONObject jsonObjectData = (JSONObject) jsonObject.getJSONArray("rows").get(0);
                        final String code1 = jsonObjectData.getString("code");

                        // The thumbnail path is relative and gets the Data.www_img prefix, as the
                        // other images do.
                        Picasso.with(getActivity()).load(Data.www_img + jsonObjectData.get("thumb").toString()).into(app_index_left_img);
                        final  String title = jsonObjectData.getString("subtitle");
                        app_index_left_panel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),News.class);
                                intent.putExtra("code",code1);
                                intent.putExtra("title",title);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
         stageHandler_2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same as the left panel, but this one fills the right-top slot and opens
                // NewsRight1.
                JSONObject jsonObject = httpIndexStages_2.getObject();
                if(getActivity() != null){
                    try {
                        JSONObject jsonObjectData = (JSONObject) jsonObject.getJSONArray("rows").get(0);
                        final String code2 = jsonObjectData.getString("code");
                        Picasso.with(getActivity()).load(Data.www_img + jsonObjectData.get("thumb").toString()).into(app_index_right_up_img);
                        final String title = jsonObjectData.getString("subtitle");
                        app_index_right_up_panel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),NewsRight1.class);
                                intent.putExtra("code",code2);
                                intent.putExtra("title",title);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        stageHandler_3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same as the left panel, but this one fills the right-bottom slot and opens
                // NewsRight2.
                JSONObject jsonObject = httpIndexStages_3.getObject();
                if(getActivity() != null){
                    try {
                        JSONObject jsonObjectData = (JSONObject) jsonObject.getJSONArray("rows").get(0);
                        final String code3 = jsonObjectData.getString("code");
                        Picasso.with(getActivity()).load(Data.www_img + jsonObjectData.get("thumb").toString()).into(app_index_right_down_img);
                        final String title = jsonObjectData.getString("subtitle");
                        app_index_right_down_panel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),NewsRight2.class);
                                intent.putExtra("code",code3);
                                intent.putExtra("title",title);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        //热门推荐
        hotHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // getdata appends this page to list, so a new adapter is built over every item
                // loaded so far. On page 2, for example, the grid holds the page-1 items followed
                // by the page-2 items.
                JSONArray hotArray = httpIndexHot.getArray();
                try {
                    grildViewAdapter = new GrildViewAdapter(getActivity(), getdata(hotArray), R.layout.main_panel_index_index_gridview_item,
                            new String[]{"title","logo"}, new int[]{R.id.index_hot_1_text}, R.id.index_hot_1_img);
                    mGrildViewIndex.setAdapter(grildViewAdapter);
                     // Closes the dialog that the scroll-to-bottom listener shows. It is also
                     // called on the first load, when no dialog was shown.
                     progressDialog.dismiss();
                    mGrildViewIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转
                            String carId = list.get(position).get("id");
                            if(carId != null){
                                Intent intent = new Intent(getActivity(), Details.class);
                                intent.putExtra("id",carId);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }
                        }
                    });
                }catch (Exception e){
                }
            }
        };

        /**
         * 滚动条数据返回
         */
        smallTitleSuccessHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This local shadows the jsonArray field, which holds the top-info entries.
                JSONArray jsonArray = httpSmallSearch.getArray();
                try {
                    // Fills the four search labels in order, and needs at least four entries. With
                    // only 2 entries, labels 1 and 2 are set, getJSONObject(2) throws, and labels
                    // 3 and 4 keep their layout text.
                    JSONObject jsonObject_1 = jsonArray.getJSONObject(0);
                    index_search_1.setText(jsonObject_1.getString("carSeriName"));
                    JSONObject jsonObject_2 = jsonArray.getJSONObject(1);
                    index_search_2.setText(jsonObject_2.getString("carSeriName"));
                    JSONObject jsonObject_3 = jsonArray.getJSONObject(2);
                    index_search_3.setText(jsonObject_3.getString("carSeriName"));
                    JSONObject jsonObject_4 = jsonArray.getJSONObject(3);
                    index_search_4.setText(jsonObject_4.getString("carSeriName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * 登陆成功
         */
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        /**
         * 登陆成功失败
         */
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

         // The only place the top-info ticker is created. Both the response and onResume go
         // through it.
         topInfoHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each response creates a fresh Timer that first fires at once and then every 3000
                // ms. It runs on the Timer's thread, so work is handed to timerHandler instead of
                // touching views here. A response that comes while the page is paused leaves the
                // Timer to onResume.
                jsonArray = httpIndexTopInfo.getArray();
                if(!isResumed()){
                    return;
                }
                // Cancelling before replacing keeps at most one ticker per instance. Otherwise a
                // second response would double the rotation speed.
                if(autoUpdate != null){
                    autoUpdate.cancel();
                }
                autoUpdate=new Timer();
                if(autoUpdate != null){
                    autoUpdate.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(timerHandler != null){
                                // A new Message per tick, because a Message cannot be sent again
                                // while it is still queued.
                                timerHandler.sendMessage(new Message());
                            }
                        }
                    },0,3000);
                }
            }
        };
        /**
         * 消息查询
         */
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Chooses the message icon: lett6 if any entry has status "0", and lett5
                // otherwise, including for an empty array.
                JSONArray jsonArray = httpIndexMessage.getArray();
                try {
                    boolean  hasUnread = false;
                    // Stops at the first match. For statuses "1","0","1" the loop ends at i = 1
                    // with hasUnread true.
                    for(int  i = 0;i < jsonArray.length();i++){
                        String status = jsonArray.getJSONObject(i).getString("status");
                        if(status.equals("0")){
                          hasUnread = true;
                            break;
                        }
                    }
                    if (hasUnread){
                        mImageMsg.setImageResource(R.drawable.lett6);
                    }else {
                        mImageMsg.setImageResource(R.drawable.lett5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Converts each hot item into a map with the keys logo, id and title, and appends it to the
     * list field, then returns that same list. An entry missing any of the three keys throws
     * before add, so only that entry is skipped.
     */
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                String logo = jsonObject.getString("logo");
                map.put("logo", logo);
                String id = jsonObject.getString("carId");
                map.put("id", id);
                String title = jsonObject.getString("title");
                map.put("title", title);
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Looks up the widgets and wires their click listeners. It also notifies the host activity and
     * commits a first child fragment into the rotating slot.
     */
    private void init() {

        // Built here, but only shown from the scroll-to-bottom listener.
        progressDialog = new ProgressDialog(getActivity());
        editText = (EditText) view.findViewById(R.id.main_panel_index_part1_edittext);
        // Gives speech recognition the search box, which it works with.
        speechRecognition = new SpeechRecognition(getActivity(),editText);
        banner_title = (TextView) view.findViewById(R.id.banner_title);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        vp = (ViewPager) view.findViewById(R.id.main_panel_index_part1_viewpager);//广告渲染容器
        group = (ViewGroup) view.findViewById(R.id.viewGroup);//广告焦点容器
        messageImage = (ImageView) view.findViewById(R.id.iv_message);
        messageImage.setOnClickListener(this);//消息跳转
         searchPanel = (ImageView) view.findViewById(R.id.main_panel_index_index_search);//搜索
        searchPanel.setOnClickListener(this);
        scrollPanel = (LinearLayout) view.findViewById(R.id.main_panel_index_scrollview_panel);//整体下面的布局
        // A tap on the empty lower area goes to onClick, which hides the keyboard.
        scrollPanel.setOnClickListener(this);//收回键盘
        mScrollView = (ScrollViewIndex) view.findViewById(R.id.main_panel_index_scrollview);//整体的scrollview
        // An always-present view that takes focus away from the search box once the keyboard is
        // hidden.
        requestFocus = (LinearLayout) view.findViewById(R.id.requst_focus);//给个万能焦点
        voicePanel = (ImageView) view.findViewById(R.id.main_panel_index_index_voice);
        voicePanel.setOnClickListener(this);

        /**
         * 车系初始化
         */

        index_search_1 = (TextView) view.findViewById(R.id.index_search_1);//车系1
        // All four labels share onClick, which searches for the label's current text.
        index_search_1.setOnClickListener(this);//给按钮增加跳转
        index_search_2 = (TextView) view.findViewById(R.id.index_search_2);//车系2
        index_search_2.setOnClickListener(this);
        index_search_3 = (TextView) view.findViewById(R.id.index_search_3);//车系3
        index_search_3.setOnClickListener(this);
        index_search_4 = (TextView) view.findViewById(R.id.index_search_4);//车系4
        index_search_4.setOnClickListener(this);
        /**
         * 版面1面板的初始化
         */
        hotPanel_1 = (LinearLayout) view.findViewById(R.id.index_hot_1);
        mGrildViewIndex = (GridViewIndex) view.findViewById(R.id.gv_list);
        hotImg_1 = (ImageView) view.findViewById(R.id.index_hot_1_img);
        hotText_1 = (TextView) view.findViewById(R.id.index_hot_1_text);
        /**
         * 版面2的面板的初始化
         */
        app_index_left_title = (TextView) view.findViewById(R.id.app_index_left_title);
        app_index_left_small_title = (TextView) view.findViewById(R.id.app_index_left_small_title);
        app_index_left_img = (ImageView) view.findViewById(R.id.app_index_left_img);
        app_index_left_panel = (LinearLayout) view.findViewById(R.id.app_index_left_panel);
        app_index_right_up_title = (TextView) view.findViewById(R.id.app_index_right_up_title);
        app_index_right_up_smoll_title = (TextView) view.findViewById(R.id.app_index_right_up_smoll_title);
        app_index_right_up_img = (ImageView) view.findViewById(R.id.app_index_right_up_img);
        app_index_right_up_panel = (LinearLayout) view.findViewById(R.id.app_index_right_up_panel);
        app_index_right_down_title = (TextView) view.findViewById(R.id.app_index_right_down_title);
        app_index_right_down_smoll_title = (TextView) view.findViewById(R.id.app_index_right_down_smoll_title);
        app_index_right_down_img = (ImageView) view.findViewById(R.id.app_index_right_down_img);
        app_index_right_down_panel = (LinearLayout) view.findViewById(R.id.app_index_right_down_panel);

        /**
         * 特惠专区
         */
        mPic = (ImageView) view.findViewById(R.id.index_pic);
        //设置一个Message，传递给首页Activity（rout）
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The key "return" with the value "index" is the payload the host activity reads.
        bundle.putString("return","index");
        message.setData(bundle);
        // The host activity is told that the index page is showing. Main.returnPageHandler must
        // already exist when this view is created.
        Main.returnPageHandler.sendMessage(message);//将message发给首页Activity中的handler——returnPageHandler

        //第一次打开消息界面，插入碎片
        Bundle bundle1 = new Bundle();
        bundle1.putString("str","李女士 139XXXX1234 免息贷款一年");
        MainPanelIndexIndexListItem mainPanelIndexIndexListItem = new MainPanelIndexIndexListItem();
        mainPanelIndexIndexListItem.setArguments(bundle1);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This fills the rotating slot before the top-info data arrives. timerHandler later
        // replaces it.
        fragmentTransaction.replace(R.id.index_index_list_fragement,mainPanelIndexIndexListItem);
        // Child transactions belong to this fragment's own FragmentManager, so they are separate
        // from the host activity's back stack.
        fragmentTransaction.commit();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before the search screen opens, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    Intent intent = new Intent(getActivity(),Search.class);
                    intent.putExtra("content",editText.getText().toString().trim());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                    return true;
                }
                return false;
            }
        });

        // Points to the same iv_message view as messageImage. messageHandler changes this icon,
        // and onClick opens the message screen from it.
        mImageMsg = (ImageView) view.findViewById(R.id.iv_message);
    }

    /**
     * Required by AbsListView.OnScrollListener; nothing is done on scroll-state changes.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Required by AbsListView.OnScrollListener; the ScrollViewIndex bottom listener in main is
     * what loads more.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 主函数
     */
    private void main() {
        /**
         * 情况一：
         * 事先请求好banner，app_index_left，app_index_right_up,app_index_right_down的数据
         */
        httpIndexBanner = new HttpIndexBanner(getActivity(), bannerHandler, errorHandler);
        httpIndexBanner.start();
        //热门推荐
        httpIndexHot = new HttpIndexHot(getActivity(), hotHandler, errorHandler,1);
        httpIndexHot.start();

        // The three stage requests differ only by slot name and Handler. Each slot name picks the
        // panel the reply fills.
        httpIndexStages_1 = new HttpIndexStages(getActivity(), stageHandler_1, errorHandler, "app_index_left");
        httpIndexStages_1.start();

        httpIndexStages_2 = new HttpIndexStages(getActivity(), stageHandler_2, errorHandler, "app_index_right_up");
        httpIndexStages_2.start();

        httpIndexStages_3 = new HttpIndexStages(getActivity(), stageHandler_3, errorHandler, "app_index_right_down");
        httpIndexStages_3.start();

        httpSmallSearch = new HttpSmallSearch(getActivity(),smallTitleSuccessHandler,errorHandler);
        httpSmallSearch.start();
        //请求轮播的消息
        httpIndexTopInfo = new HttpIndexTopInfo(getActivity(),topInfoHandler,errorHandler);
        httpIndexTopInfo.start();


        //情况二：
        //请求特惠专区
        httpIndexSelectDate = new HttpIndexSelectDate(getActivity(),successPic,errorPic);
        httpIndexSelectDate.start();

        /**
         * 滚动到最底部函数
         */
        mScrollView.setOnScrollToBottomListener(new ScrollViewIndex.OnScrollToBottomListener() {
            @Override
            public void toBottom(boolean isBottom) {
            // Each time the scroll view reports the bottom, the next page is requested and the
            // dialog is shown until hotHandler dismisses it. The first time this happens,
            // count_anli_page goes from 1 to 2.
            if(isBottom){
                count_anli_page =count_anli_page+1;
                httpIndexHot = new HttpIndexHot(getActivity(), hotHandler, errorHandler,count_anli_page);
                httpIndexHot.start();
                progressDialog.show();
                if(grildViewAdapter != null){
                    // The current adapter is notified here, and hotHandler also installs a new
                    // adapter when the page arrives.
                    grildViewAdapter.notifyDataSetChanged();//通知适配器
                }
            }
            }
        });
    }

    /**
     * 广告轮播
     * @param bannerArray
     */
    private void part1ViewPager(JSONArray bannerArray) {
        //渲染图片
        pageview = new ArrayList<>();
        // Builds one full-size, center-cropped ImageView per banner entry. When the activity is
        // gone, entries are skipped and the pager gets fewer pages.
        for(int i = 0;i < bannerArray.length();i++){
            try {
                if(getActivity() != null){
                    final JSONObject jsonObject = (JSONObject) bannerArray.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    if(jsonObject != null){
                        Picasso.with(getActivity()).load(Data.www_img+jsonObject.get("picture").toString()).into(imageView);
                    }
                    // The titles are appended in the same order as pageview, which keeps position
                    // i aligned for setImageBackground.
                    banner_title_list.add(jsonObject.getString("title"));
                    try {
                        url = jsonObject.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    title = jsonObject.getString("title");
                    // Page 0 is shown first, so its title is set at once; later titles follow page
                    // changes.
                    if(i == 0){
                     banner_title.setText(jsonObject.getString("title"));
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pageview.add(imageView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows pageview, which always has one view per built entry.
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the view and the key object are the same
                // instance.
                return view == object;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, final int position) {
                // The listener is set each time the page is instantiated. The url and title are
                // read again from the banner response at the page's position, and an empty url
                // opens nothing.
                pageview.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONArray bannerArray = httpIndexBanner.getArray();
                            JSONObject jsonObject = (JSONObject) bannerArray.get(position);
                            if(!jsonObject.getString("url").equals("")){
                                title = jsonObject.getString("title");
                                Intent intent = new Intent(getActivity(),Banner1.class);
                                intent.putExtra("url",jsonObject.getString("url"));
                                intent.putExtra("title",jsonObject.getString("title"));
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((ViewPager) container).addView(pageview.get(position));
                // The view itself is returned as the page key, which isViewFromObject relies on.
                return pageview.get(position);
            }
        };
        vp.setAdapter(mPagerAdapter);
        /**
         * 设置滑动速率
         */
        try{
            Field mField;
            // Replaces the ViewPager's private scroller through reflection, so that the animated
            // setCurrentItem calls use FixedSpeedScroller.
            mField = ViewPager.class.getDeclaredField("mScroller");//在viewpager中找到这个变量
            mField.setAccessible(true);//得到访问权
            mScroller= new FixedSpeedScroller(vp.getContext(),new AccelerateInterpolator());//初始化类，第二个参数，为动画效果
            mField.set(vp,mScroller);//设置mScroller的值

        }catch (Exception e){
            e.printStackTrace();
        }
        vp.setOnPageChangeListener(this);
        // mScroller is set by the reflection block above, and that block has to succeed before
        // this call. The value passed is 300.
        mScroller.setmDuration(300);
        //渲染焦点
        imageViews = new ImageView[pageview.size()];
        for(int i = 0;i < pageview.size();i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
            params.setMargins(10,0,10,0);
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if(i == 0){
                //默认设置背景
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            }else {
                imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            group.addView(imageView);
        }
    }

    private FixedSpeedScroller mScroller = null;

    /**
     * 顶部广告栏滑动效果
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Syncs currentItem with the page the user swipes to, so auto-advance continues from there.
     * For example, after a swipe to page 2 of 4, the next tick goes to page 3.
     */
    @Override
    public void onPageSelected(int position) {
        oldPosition = position;//记录被选中的位置
        currentItem = position;
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     *  改变导航条背景
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Focuses the dot at selectItems, unfocuses the rest, and shows that page's title. It
        // relies on imageViews and banner_title_list having one entry per page at the same index.
        for(int i = 0;i < imageViews.length;i++){
            if(i == selectItems){
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }else{
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
        banner_title.setText(banner_title_list.get(selectItems));
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id. The first branch opens the messages screen.
        if(v.getId() == messageImage.getId()){
            // Fully qualified because the name Message already refers to the imported
            // android.os.Message.
            Intent intent = new Intent(getActivity(), privefen.zerostage.zerostage.activity.Message.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }else if(v.getId() == searchPanel.getId()){
            Intent intent = new Intent(getActivity(), Search.class);
            // The search button sends the trimmed text of the box, and the keyboard's done action
            // sends the same.
            intent.putExtra("content",editText.getText().toString().trim());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }else if(v.getId() == voicePanel.getId()){
            //语音识别
            speechRecognition.buttonOnClick();
        }


        //搜索板块
        else if(index_search_1.getId() == v.getId()){
            // Each search label searches for its own text, as filled by smallTitleSuccessHandler.
            Intent intent = new Intent(getActivity(), Search.class);
            intent.putExtra("content",index_search_1.getText().toString().trim());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }else if(index_search_2.getId() == v.getId()){
            Intent intent = new Intent(getActivity(), Search.class);
            intent.putExtra("content",index_search_2.getText().toString().trim());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }else if(index_search_3.getId() == v.getId()){
            Intent intent = new Intent(getActivity(), Search.class);
            intent.putExtra("content",index_search_3.getText().toString().trim());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }else if(index_search_4.getId() == v.getId()){
            Intent intent = new Intent(getActivity(), Search.class);
            intent.putExtra("content",index_search_4.getText().toString().trim());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }
        else if(scrollPanel.getId() == v.getId()){
            // Hides the keyboard for the window, then moves focus to requestFocus so the box no
            // longer holds it.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                requestFocus.requestFocus();
            }
        }
    }

    /**
     * Starts the banner auto-advance: a new single-thread executor runs ViewPagerTask after 10
     * seconds, then waits 10 seconds after each run ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        //设置容器
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //定义执行的任务
        viewPagerTask = new ViewPagerTask();
        //10秒后任务开始，每10秒执行一次
        scheduledExecutorService.scheduleWithFixedDelay(viewPagerTask,10,10, TimeUnit.SECONDS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // shutdownNow also interrupts a task that is still running, and the banner stops until
        // onStart creates a new executor.
        scheduledExecutorService.shutdownNow();
        // A cancelled Timer cannot be scheduled again. topInfoHandler creates a new one, from
        // the response or from onResume.
        if (autoUpdate!=null){
            autoUpdate.cancel();
        }
        // FlowerCollector is paired with the onResume call below, in step with the fragment's
        // pause and resume.
        FlowerCollector.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowerCollector.onResume(getActivity());
        // The ticker stopped by onPause starts again once the top info is there.
        if(jsonArray != null){
            topInfoHandler.sendMessage(new Message());
        }
        // Only a stored userID in the userlogin preferences leads to the profile and message
        // requests. Without it, the message icon keeps its current image.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userID",null);
        if(userid != null){
            httpMineInfo = new HttpMineInfo(userid,getActivity(),successHandler,errorHandler);
            httpMineInfo.start();
            // 查询消息
            httpIndexMessage = new HttpLoadMessage(getActivity(), messageHandler, errorHandler);
            httpIndexMessage.start();
        }
    }
}
