/*
 * Shows one of five child pages in a single container and switches between them from a five-button
 * footer. onCreateView inflates the layout, then init adds the index page as page 1, wires the
 * footer buttons and sets currentPage. handler then publishes a static Handler that other screens
 * can message to return to page 1. onClick maps the tapped button to a page number and calls
 * createPanel only when that page is not already current. createPanel hides every child created so
 * far, creates the chosen child on its first visit or calls its main() on later visits, then shows
 * it, updates the footer highlight and records currentPage. onResume reads a flag from shared
 * preferences and, if the flag is set, jumps to page 4 once.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerostaging.R;

/**
 * 首页面板
 */
@SuppressLint("HandlerLeak")
public class MainPanel extends Fragment implements View.OnClickListener {


    /**
     * UI
     */
    private View view;

    /**
     * Fragement面板
     */
    private MainPanelIndex mainPanelIndex = null;
    /**
     * Each page fragment stays null until its first visit; createPanel uses null to tell whether
     * it must create and add the fragment or only refresh it.
     */
    private MainPanelDiscount mainPanelDiscount = null;
    private MainPanelStage mainPanelStage = null;
    private MainPanelLoan mainPanelLoan = null;
    private MainPanelMine mainPanelMine = null;

    /**
     * fragement
     */
    private FragmentManager fragmentManager;
    /**
     * This holds the most recent transaction; each switch starts a fresh one, because a committed
     * transaction cannot be reused.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * 底部导航按钮
     */
    private LinearLayout footButton1;
    /**
     * onClick matches a clicked view to a page by comparing its id with these buttons' ids.
     */
    private LinearLayout footButton2;
    private LinearLayout footButton3;
    private LinearLayout footButton4;
    private LinearLayout footButton5;

    /**
     * 底部导航按钮图片
     */
    private ImageView footButtonImage_1;
    private ImageView footButtonImage_2;
    private ImageView footButtonImage_3;
    private ImageView footButtonImage_4;
    private ImageView footButtonImage_5;

    /**
     * 底部导航按钮文字
     */
    private TextView footButtonText_1;
    private TextView footButtonText_2;
    private TextView footButtonText_3;
    private TextView footButtonText_4;
    private TextView footButtonText_5;

    /**
     * 当前页面
     */
    private int currentPage;


    /**
     * 回到首页Handler
     */
    public static Handler return_page_1;

    /**
     * 成功标记，非空时跳转到借款页面
     */
    private String isSuccess;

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
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.main_panel, container, false);

        // init must run first, because it assigns the footer views that the handler and onClick
        // read.
        init();

        // The handler only reaches footButton1 when a message arrives, so it is safe to create it
        // after init.
        handler();

        main();

        return view;
    }


    /**
     * 组件初始化
     */
    private void init() {


        /**
         * 首页fragement显示
         */

        mainPanelIndex = new MainPanelIndex();


        // The child fragment manager ties the five pages to this fragment's lifecycle rather than
        // to the activity's.
        fragmentManager = this.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Adding the index page here leaves mainPanelIndex non-null, so a later createPanel(1)
        // refreshes it through main() instead of adding a second copy.
        fragmentTransaction.add(R.id.main_panel_fragement, mainPanelIndex);
        fragmentTransaction.show(mainPanelIndex);
        fragmentTransaction.commit();


        /**
         * 底部导航按钮
         */
        footButton1 = (LinearLayout) view.findViewById(R.id.main_panel_foot_button_1);
        footButton2 = (LinearLayout) view.findViewById(R.id.main_panel_foot_button_2);
        footButton3 = (LinearLayout) view.findViewById(R.id.main_panel_foot_button_3);
        footButton4 = (LinearLayout) view.findViewById(R.id.main_panel_foot_button_4);
        footButton5 = (LinearLayout) view.findViewById(R.id.main_panel_foot_button_5);

        // All five buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        footButton1.setOnClickListener(this);
        footButton2.setOnClickListener(this);
        footButton3.setOnClickListener(this);
        footButton4.setOnClickListener(this);
        footButton5.setOnClickListener(this);


        /**
         * 底部导航按钮图片组
         */
        footButtonImage_1 = (ImageView) view.findViewById(R.id.main_panel_foot_button_1_img);
        footButtonImage_2 = (ImageView) view.findViewById(R.id.main_panel_foot_button_2_img);
        footButtonImage_3 = (ImageView) view.findViewById(R.id.main_panel_foot_button_3_img);
        footButtonImage_4 = (ImageView) view.findViewById(R.id.main_panel_foot_button_4_img);
        footButtonImage_5 = (ImageView) view.findViewById(R.id.main_panel_foot_button_5_img);

        /**
         * 底部导航按钮文字组
         */
        footButtonText_1 = (TextView) view.findViewById(R.id.main_panel_foot_button_1_text);
        footButtonText_2 = (TextView) view.findViewById(R.id.main_panel_foot_button_2_text);
        footButtonText_3 = (TextView) view.findViewById(R.id.main_panel_foot_button_3_text);
        footButtonText_4 = (TextView) view.findViewById(R.id.main_panel_foot_button_4_text);
        footButtonText_5 = (TextView) view.findViewById(R.id.main_panel_foot_button_5_text);

        /**
         * 当前页面
         */
        currentPage = 1;
    }

    /**
     * 主函数
     */
    private void main() {

    }

    /**
     * handler
     */
    private void handler() {

        // The field is static and is replaced on each onCreateView, so messages reach only the
        // most recently created instance. The handler is created on the UI thread, so
        // handleMessage runs there and may touch views.
        return_page_1 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                // The message contents are ignored. Any message acts like a tap on the first
                // button, which does nothing if page 1 is already current.
                onClick(footButton1);


            }
        };



    }

    /**
     * 事件绑定
     *
     * @param v 被点击view的引用
     */
    @Override
    public void onClick(View v) {
        // The ids are compared rather than the view references, so any view carrying a footer
        // button's id selects that button's page.
        if (footButton1.getId() == v.getId()) {
            if (currentPage != 1) {
                // The currentPage guard makes a repeated tap on the current tab a no-op, so its
                // main() is not re-run.
                createPanel(1);
            }
        } else if (footButton2.getId() == v.getId()) {
            if (currentPage != 2) {
                createPanel(2);
            }
        } else if (footButton3.getId() == v.getId()) {
            if (currentPage != 3) {
                createPanel(3);
            }
        } else if (footButton4.getId() == v.getId()) {
            if (currentPage != 4) {
                createPanel(4);
            }
        } else if (footButton5.getId() == v.getId()) {
            if (currentPage != 5) {
                createPanel(5);
            }
        }
    }

    /**
     * 创建指定页面
     *
     * @param page 页面数字
     */
    public void createPanel(int page) {


        fragmentTransaction = fragmentManager.beginTransaction();

        // Every existing page is hidden first, so after the switch exactly one page is visible.
        // Pages not yet created are null and are skipped.
        if (mainPanelIndex != null) fragmentTransaction.hide(mainPanelIndex);
        if (mainPanelDiscount != null) fragmentTransaction.hide(mainPanelDiscount);
        if (mainPanelStage != null) fragmentTransaction.hide(mainPanelStage);
        if (mainPanelLoan != null) fragmentTransaction.hide(mainPanelLoan);
        if (mainPanelMine != null) fragmentTransaction.hide(mainPanelMine);

        // A page number outside 1 to 5 matches no case. The commit then only hides every page,
        // leaves the footer as it was and keeps currentPage unchanged.
        switch (page) {
            case 1:
                changeBottomImg(1);
                // On the first visit the page is created and added. On later visits the existing
                // instance's main() runs to refresh it before it is shown again.
                if (mainPanelIndex == null) {
                    mainPanelIndex = new MainPanelIndex();
                    fragmentTransaction.add(R.id.main_panel_fragement, mainPanelIndex);
                } else mainPanelIndex.main();
                fragmentTransaction.show(mainPanelIndex);
                currentPage = 1;
                break;
            case 2:
                changeBottomImg(2);
                if (mainPanelDiscount == null) {
                    mainPanelDiscount = new MainPanelDiscount();
                    fragmentTransaction.add(R.id.main_panel_fragement, mainPanelDiscount);
                } else mainPanelDiscount.main();
                fragmentTransaction.show(mainPanelDiscount);
                currentPage = 2;
                break;
            case 3:
                changeBottomImg(3);
                if (mainPanelStage == null) {
                    mainPanelStage = new MainPanelStage();
                    fragmentTransaction.add(R.id.main_panel_fragement, mainPanelStage);
                } else mainPanelStage.main();
                fragmentTransaction.show(mainPanelStage);
                currentPage = 3;
                break;
            case 4:
                changeBottomImg(4);
                if (mainPanelLoan == null) {
                    mainPanelLoan = new MainPanelLoan();
                    fragmentTransaction.add(R.id.main_panel_fragement, mainPanelLoan);
                } else mainPanelLoan.main();
                fragmentTransaction.show(mainPanelLoan);
                currentPage = 4;
                break;
            case 5:
                changeBottomImg(5);
                if (mainPanelMine == null) {
                    mainPanelMine = new MainPanelMine();
                    fragmentTransaction.add(R.id.main_panel_fragement, mainPanelMine);
                } else mainPanelMine.main();
                fragmentTransaction.show(mainPanelMine);
                currentPage = 5;
                break;
        }

        // A switch asked for while the activity is stopped, by another screen's message, may come
        // after its state was saved.
        fragmentTransaction.commitAllowingStateLoss();

    }


    /**
     * <p>
     * 按钮变换/底部导航栏
     * </p>
     *
     * @param page 页面
     */
    private void changeBottomImg(int page) {
        // All five icons and labels are first reset to the unselected drawable and grey text.
        // After that only the requested page is highlighted, so the previous selection never has
        // to be tracked. For example, page 3 ends with foot_botton_3_1, the highlight colour on
        // label 3, and the other four unselected. A page outside 1 to 5 leaves all five
        // unselected.
        footButtonImage_1.setImageResource(R.drawable.foot_botton_1_0);
        footButtonImage_2.setImageResource(R.drawable.foot_botton_2_0);
        footButtonImage_3.setImageResource(R.drawable.foot_botton_3_0);
        footButtonImage_4.setImageResource(R.drawable.foot_botton_4_0);
        footButtonImage_5.setImageResource(R.drawable.foot_botton_5_0);

        footButtonText_1.setTextColor(0xff666666);
        footButtonText_2.setTextColor(0xff666666);
        footButtonText_3.setTextColor(0xff666666);
        footButtonText_4.setTextColor(0xff666666);
        footButtonText_5.setTextColor(0xff666666);


        if (page == 1) {
            footButtonImage_1.setImageResource(R.drawable.foot_botton_1_1);
            footButtonText_1.setTextColor(0xff00a0e6);
        } else if (page == 2) {
            footButtonImage_2.setImageResource(R.drawable.foot_botton_2_1);
            footButtonText_2.setTextColor(0xff00a0e6);
        } else if (page == 3) {
            footButtonImage_3.setImageResource(R.drawable.foot_botton_3_1);
            footButtonText_3.setTextColor(0xff00a0e6);
        } else if (page == 4) {
            footButtonImage_4.setImageResource(R.drawable.foot_botton_4_1);
            footButtonText_4.setTextColor(0xff00a0e6);
        } else if (page == 5) {
            footButtonImage_5.setImageResource(R.drawable.foot_botton_5_1);
            footButtonText_5.setTextColor(0xff00a0e6);
        }

    }

    /**
     * 打开页面的时候进一步的检查一下是否要回到借款页面
     */
    @Override
    public void onResume() {

        super.onResume();
        // A non-empty isSuccess value sends the user to the loan tab (page 4), even when that tab
        // is already current.
        SharedPreferences sp = getActivity().getSharedPreferences("liudong", Context.MODE_PRIVATE);
        //获取Sharedpreferences对象
        isSuccess = sp.getString("isSuccess", "");
        // When the flag is non-empty the code switches to the loan page and then writes an empty
        // string back. This makes the jump happen once per stored flag rather than on every
        // resume.
        if (!(TextUtils.isEmpty(isSuccess))) {
            // If page 4 is already current and its fragment exists, this takes the else branch in
            // createPanel and calls MainPanelLoan.main() again.
            createPanel(4);
            SharedPreferences.Editor edit = sp.edit();

            edit.putString("isSuccess", "");
            // commit() writes the cleared flag synchronously, so the value is already empty before
            // the next onResume reads it.
            edit.commit();
        }

    }
}
