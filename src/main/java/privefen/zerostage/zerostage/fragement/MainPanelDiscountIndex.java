/*
 * Builds the home-page discount panel: a collapsible header of three promotion images, a tab
 * switch between two child panels, and a search bar that pins to the top while scrolling. initData
 * creates every Handler first, then initView finds the views and starts three HttpDiscountTitle
 * threads, each of which reports back through its own handler so the image loading and click
 * wiring run on the main thread. The custom scroll view calls onScroll with each offset, and
 * onScroll moves hoveringLayout between search02 (in the page) and search01 (pinned) once scrollY
 * reaches searchLayoutTop, which comes from rlayout's measured height. Four public static handlers
 * slide discount_index_top up or back down, and all four share title_is_open so repeated messages
 * in the same direction do nothing. onCheckedChanged shows one child fragment and hides the other,
 * and the back key is forwarded to MainPanel.return_page_1.
 */
package privefen.zerostage.zerostage.fragement;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerostaging.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.activity.News;
import privefen.zerostage.zerostage.model.ScrollViewDiscount;

/**
 * 首页优惠信息界面
 *
 * 包括标题滚轮和两个界面嵌套
 */

public class MainPanelDiscountIndex extends Fragment implements RadioGroup.OnCheckedChangeListener,ScrollViewDiscount.OnScrollListener {

    /**
     * These static fields are reassigned on every initData call, so they always point at the
     * handlers of the most recently created view of this fragment and animate that view's header.
     */
    public static Handler openTitle = null; // 执行标题展开的问题
    public static Handler closeTitle = null; // 执行标题收缩的问题
    public static Handler pageChangeOpenTitle = null; // 执行翻页打开title
    public static Handler pageChangeCloseTitle = null; // 执行标题收缩
    private Handler errorHandler; // 请求失败后的void
    private ScrollViewDiscount scrollView;
    private Handler successHandler; // 请求成功后的void

    private LinearLayout discount_index_top; // 标题的top

    private int viewPagePosition = 0; // 设置ViewPage的起步位置 默认为0
    private ImageView title_img_1, title_img_2, title_img_3; // 滚动title imgview
    private Handler httpIndexTitle_1, httpIndexTitle_2, httpIndexTitle_3; // handler线程状态
    private HttpDiscountTitle httpDiscountTitle_1, httpDiscountTitle_2, httpDiscountTitle_3; // 网络请求
    private int currentFragmentIndex;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // 碎片
    private View view; // 当前view
    private ArrayList<String> title = new ArrayList<String>(); //  热门/分期文字内容
    private ArrayList<TextView> textViews = new ArrayList<TextView>(); // 热门 分期的文字
    MainPanelDiscountFragement_1 fragments1 = null; // 热门专区界面
    MainPanelDiscountFragement_2 fragments2 = null; // 分期专区界面
    private FragmentManager fragmentManager; // 管理与碎片的类
    private FragmentTransaction fragmentTransaction; // 碎片的动画， 替换的使用
    private RadioButton rb_text1, rb_text2; // 两种专区的描述 热门/分期
    private ImageView iv_hot, iv_fq; //  动画控制图
    private RadioGroup rdg_type; // radion按钮的全局管理
    private LinearLayout mCover; // 蒙板
    private ProgressDialog progressDialog;


    private RelativeLayout nav_rel; // 顶部的搜索条+热门专区

    /**
     * Starts true because the header begins at translationY 0. Each title handler flips this flag
     * before animating, so a second open or close message in a row is ignored.
     */
    private Boolean title_is_open = true; // title展开还是卷起 true， false；
    private RelativeLayout details_return_top;
    private int beginPosition; // 滚动的起始位置
    private int endPosition; // 滚动的最近位置
    private int item_width; // 每个item的宽度
    /**
     * Stays 0 until a close handler measures it. The open handlers only run after title_is_open
     * has been set to false, and only the close handlers do that after measuring, so opening
     * always uses a measured height.
     */
    private int title_height; // title的长度
    private int mScreenWidth; // 获得屏幕的宽度
    private ImageView mImageView; // 用于显示虚拟的thumb
    private HorizontalScrollView mHorizontalScrollView; // 滑动view
    private LinearLayout mLinearLayout; // 滑动layout


    private LinearLayout search01, search02; // 搜索条的底部容器
    private LinearLayout rlayout; // 顶部遮盖层
    private LinearLayout hoveringLayout; // 搜索条+热门专区 悬浮container
    private int height; // 顶部遮盖层高度
    private boolean isTrue = true; // 网络请求
    private boolean isView = true; // 初始化界面
    /**
     * Cleared by onScroll when the bar is pinned and set again by onCheckedChanged after it
     * schedules the scroll restore, so that restore is posted at most once per pin.
     */
    private boolean pinRestored = true; //  滚动状态


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.main_panel_discount_index, container, false);
        // initData must run before initView, because the request threads started there are handed
        // the httpIndexTitle handlers, which would otherwise still be null.
        initData();
        initView();
        return view;
    }

    /**
     * Equal to rlayout's height and refreshed on every layout pass. Before the first layout it is
     * 0, so any onScroll call at that point pins the bar, because scrollY >= 0.
     */
    private int searchLayoutTop; // 搜索条的展现位置

    private void initData() {

        /**
         * 展开title
         */
        openTitle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reverses the close animation. With a 300px header and a 120px 40dp strip, the
                // header moves from -180 back to 0 over 200 ms.
                if( !title_is_open ){
                    title_is_open = true;
                    ObjectAnimator.ofFloat(discount_index_top, "translationY",
                            -(title_height - Data.dip2px(getActivity(), 40)),0)
                            .setDuration(200).start();
                }
            }
        };

        /**
         * 关闭title
         */
        closeTitle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if( title_is_open ){
                    title_is_open = false;
                    // title_height is measured here and in pageChangeCloseTitle; the other title
                    // handlers reuse the last value. For example, with a 300px header and Data.dip2px(getActivity(),
                    // 40) at 120, the header moves to -180, leaving 120px visible.
                    title_height = discount_index_top.getHeight();
                    ObjectAnimator.ofFloat(discount_index_top, "translationY",
                            0,-(title_height - Data.dip2px(getActivity(), 40)))
                            .setDuration(200).start();
                }
            }
        };

        /**
         * 展开title
         */
        pageChangeOpenTitle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same animation as openTitle. Because it shares title_is_open, a header closed by
                // closeTitle can be opened here, and the reverse also works.
                if( !title_is_open ){
                    title_is_open = true;
                    ObjectAnimator.ofFloat(discount_index_top, "translationY",
                                    -(title_height - Data.dip2px(getActivity(), 40)),0)
                            .setDuration(200).start();
                }
            }
        };

        /**
         * 关闭title
         */
        pageChangeCloseTitle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if( title_is_open ){
                    title_is_open = false;
                    // Measured here too, as closeTitle does, in case closeTitle has not run yet.
                    title_height = discount_index_top.getHeight();
                    ObjectAnimator.ofFloat(discount_index_top, "translationY",
                            0,-(title_height - Data.dip2px(getActivity(), 40)))
                            .setDuration(200).start();
                }
            }
        };

        /**
         * httpIndexTitle_1 请求使用hadler回调
         *
         */
        httpIndexTitle_1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message contents are not read. The JSON comes from the request thread's
                // getObject, which is read only after that thread has posted to this handler.
                final JSONObject jsonObject = httpDiscountTitle_1.getObject();
                // Without braces this if covers the whole try block, so nothing is loaded while
                // the fragment is detached and getActivity() is null, which Picasso.with and the
                // Intent would need.
                if (getActivity() !=null)
                try {
                    Picasso.with(getActivity())
                            .load(Data.www_img + jsonObject.get("thumb").toString()).into(title_img_1);
                    title_img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), News.class);
                            // The code sent to News is the same one this image's request was made
                            // with: left, middle or right.
                            intent.putExtra("code", "app_promotion_left");
                            try {
                                // A missing "title" is only logged, so News still starts, just
                                // without that extra.
                                intent.putExtra("title", jsonObject.getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            // The slide transition has to be set right after startActivity to
                            // apply to this launch.
                            getActivity().overridePendingTransition(R.anim.in_right,
                                    R.anim.out_left);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * httpIndexTitle_2 请求使用hadler回调
         *
         */
        httpIndexTitle_2= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final JSONObject jsonObject = httpDiscountTitle_2.getObject();
                try {
                    // Here the null-context check is inside the try, which gives the same
                    // skip-when-detached behaviour as the handlers for images 1 and 3.
                    if (getActivity() != null){
                        Picasso.with(getActivity())
                                .load(Data.www_img + jsonObject.get("thumb").toString()).into(title_img_2);
                        title_img_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), News.class);
                                intent.putExtra("code", "app_promotion_middle");
                                try {
                                    intent.putExtra("title", jsonObject.getString("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_right,
                                        R.anim.out_left);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        /**
         * httpIndexTitle_3 请求使用hadler回调
         *
         */
        httpIndexTitle_3 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same flow as httpIndexTitle_1, but for the right-hand image with the
                // app_promotion_right code.
                final JSONObject jsonObject = httpDiscountTitle_3.getObject();
                if (getActivity() !=null)
                try {
                    Picasso.with(getActivity())
                            .load(Data.www_img + jsonObject.get("thumb").toString()).into(title_img_3);
                    title_img_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), News.class);
                            intent.putExtra("code", "app_promotion_right");
                            try {
                                intent.putExtra("title", jsonObject.getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_right,
                                    R.anim.out_left);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mCover.setVisibility(View.GONE);
            }
        };
    }


    private void initView(){

        title_img_1 = (ImageView)view.findViewById(R.id.title_img_1); // 滚动图第一个
        title_img_2 = (ImageView)view.findViewById(R.id.title_img_2); // 滚动图第二个
        title_img_3 = (ImageView)view.findViewById(R.id.title_img_3); // 滚动图第三个
        rdg_type = (RadioGroup)view.findViewById(R.id.rdg_mainpanel); // 热门和分期的容器
        mCover = (LinearLayout) view.findViewById(R.id.cover);
        // The listener only fires on later selection changes, so rb_text1, rb_text2, iv_hot and
        // iv_fq are all assigned before it can run.
        rdg_type.setOnCheckedChangeListener(this);
        rb_text1 = (RadioButton)view.findViewById(R.id.rdb_hotType); // 热门专区
        rb_text2 = (RadioButton)view.findViewById(R.id.rdb_hotfenQi); // 分期专区
        iv_hot = (ImageView)view.findViewById(R.id.iv_item_one); // ImageView
        iv_fq = (ImageView)view.findViewById(R.id.iv_item_two);

        // Created once per view and reused every time the scroll reaches the bottom.
        progressDialog = new ProgressDialog(getActivity());

        /**
         * 加载碎片
         */
        initFragment();

        /**
         * scrollView
         */
        scrollView = (ScrollViewDiscount)view.findViewById(R.id.scroll_view);
        // Each scroll offset reaches onScroll, which decides whether the search bar is pinned.
        scrollView.setOnScrollListener(this);
        scrollView.setOnScrollToBottomListener(new ScrollViewDiscount.OnScrollToBottomListener() {
            @Override
            public void toBottom(boolean isBottom) {
                // At the bottom the return-to-top button appears together with the progress
                // dialog. Scrolling away from the bottom hides only the button.
                if (isBottom){
                    details_return_top.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    progressDialog.dismissSleepTime();
                }else{
                    details_return_top.setVisibility(View.GONE);
                }
            }
        });

        search01 = (LinearLayout) view.findViewById(R.id.search01);
        search02 = (LinearLayout) view.findViewById(R.id.search02);
        rlayout = (LinearLayout) view.findViewById(R.id.rlayout);
        hoveringLayout = (LinearLayout) view.findViewById(R.id.hoveringLayout);
        ViewTreeObserver vto = rlayout.getViewTreeObserver();
        // This listener is never removed, so height and searchLayoutTop follow rlayout through
        // every later layout pass, not just the first.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = rlayout.getHeight();
                searchLayoutTop = height;
            }
        });

        details_return_top = (RelativeLayout)view.findViewById(R.id.hot_return_top);
        details_return_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is moved back into search02 at once instead of waiting for onScroll
                // during the smooth scroll. The remove has to come before the add, because a view
                // cannot be added while it still has a parent.
                scrollView.smoothScrollTo(0,0);
                if(hoveringLayout.getParent()!=search02){
                    search01.removeView(hoveringLayout);
                    search02.addView(hoveringLayout);
                }
            }
        });

        /**
         * 启动http线程
         */
        httpDiscountTitle_1 = new HttpDiscountTitle(getActivity(), httpIndexTitle_1,errorHandler,"app_promotion_left");
        // Each thread gets the handler made in initData on the main thread, so its callback and
        // the image loading run on the UI thread.
        httpDiscountTitle_1.start();

        httpDiscountTitle_2 = new HttpDiscountTitle(getActivity(), httpIndexTitle_2,errorHandler,"app_promotion_middle");
        httpDiscountTitle_2.start();

        httpDiscountTitle_3 = new HttpDiscountTitle(getActivity(), httpIndexTitle_3,errorHandler,"app_promotion_right");
        httpDiscountTitle_3.start();

    }


    /**
     * 加载碎片
     */
    private void initFragment(){
        // The child manager ties both panels to this fragment. Only fragments1 is added here, and
        // fragments2 is created now but added on the first switch to its tab.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragments1 = new MainPanelDiscountFragement_1();
        fragments2 = new MainPanelDiscountFragement_2(new MainPanelDiscountFragement_2.OnViewCreatedListener() {
            @Override
            public void onCreated() {

            }
        });
        fragmentTransaction.add(R.id.fl_mainPanel, fragments1, "fragment1").commit();

    }

    /**
     * 管理热门和分期专区的点击事件
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // A new transaction is started on every change because the one used before has already
        // been committed.
        fragmentTransaction = fragmentManager.beginTransaction();

        // The selected tab text uses the highlight colour (0,160,230), the other tab uses grey
        // (102,102,102), and only the selected tab's indicator image is visible.
        if(checkedId == R.id.rdb_hotType)
        {
            // 当点击的是热门专区的时候启用此程序
            rb_text1.setTextColor(Color.rgb(0, 160, 230));
            rb_text2.setTextColor(Color.rgb(102, 102, 102));
            iv_hot.setVisibility(View.VISIBLE);  // 显示热门遮盖层
            iv_fq.setVisibility(View.INVISIBLE); // 隐藏分期遮盖层

            // fragments1 is added in initFragment, so normally this only shows it again. The add
            // branch covers the case where it is not attached to this manager.
            if(fragments1.isAdded())
            {
                // 第一个界面已添加时，显示第一个界面并隐藏第二个界面
                fragmentTransaction.show(fragments1).hide(fragments2).commit();

            }
            else
            {
                // 添加第一个界面、隐藏第二个界面
                fragmentTransaction.add(R.id.fl_mainPanel, fragments1, "fragments1").hide(fragments2).commit();
            }

        }
        else if(checkedId == R.id.rdb_hotfenQi)
        {
            // 当点击分期专区的时候，走的是这个逻辑
            rb_text1.setTextColor(Color.rgb(102, 102, 102));
            rb_text2.setTextColor(Color.rgb(0, 160, 230));
            iv_hot.setVisibility(View.INVISIBLE); // 隐藏热门的遮盖层
            iv_fq.setVisibility(View.VISIBLE);    // 显示分期的遮盖层

            // Once fragments2 has been added, later switches only toggle visibility, so each panel
            // keeps its state between switches.
            if(fragments2.isAdded())
            {
                // 第二个界面，存在，直接隐藏第一个
                fragmentTransaction.show(fragments2).hide(fragments1).commit();
            }
            else
            {
                // 不存在，start新的
                fragmentTransaction.add(R.id.fl_mainPanel, fragments2, "fragments2").hide(fragments1).commit();
                // pinRestored is false once onScroll has pinned the bar. On the first add of
                // fragments2, the view scrolls back to searchLayoutTop after 400 ms so the bar
                // stays pinned once the new panel has laid out. pinRestored is then reset, so this
                // runs once per pin.
                if (!pinRestored){
                    pinRestored = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // scrollTo jumps without animation, so onScroll sees searchLayoutTop
                            // at once and keeps the bar in search01.
                            scrollView.scrollTo(0,searchLayoutTop);
                        }
                    }, 400);

                }
            }

        }

    }

    /**
     * 首页返回事件监听
     */
    @Override
    public void onResume(){
        // The key listener is set again on each resume. The view must be focusable in touch mode
        // and hold focus, or it receives no key events.
        super.onResume();
        // 点击返回键时，触发监听
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press sends exactly one message.
                // Returning true keeps the host activity from handling back itself.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Message msg = new Message();
                    // An empty Message is enough here; the receiving handler gets no data from it.
                    MainPanel.return_page_1.sendMessage(msg);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 滚动超过顶部遮盖层时把悬浮条移到顶部容器，否则移回原位置
     */
    @Override
    public void onScroll(int scrollY) {
        // For example, with searchLayoutTop at 200, scrollY 250 moves the bar into search01 and
        // clears pinRestored, and scrollY 150 moves it back into search02. The parent checks make
        // each move happen only on a crossing, so a view that already has a parent is never added
        // again.
        if( scrollY >= searchLayoutTop){
            if(hoveringLayout.getParent()!=search01){
                pinRestored = false;
                search02.removeView(hoveringLayout);
                search01.addView(hoveringLayout);
            }
        }else if( scrollY < searchLayoutTop){
            if(hoveringLayout.getParent()!=search02){
                search01.removeView(hoveringLayout);
                search02.addView(hoveringLayout);
            }
        }
    }

}
