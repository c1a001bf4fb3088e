package privefen.zerostage.zerostage.fragement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerostaging.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.MyFragmentPagerAdapter;
import privefen.zerostage.myPlug.MyViewPager;
import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.myPlug.ViewPagerScroller;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.activity.Main;

public class MainPanelLoanIndex extends Fragment implements  View.OnClickListener {
    // 存放Fragment的数组
    private ArrayList<Fragment>fragments;
    private MyViewPager vp;
   private FragmentManager fragmentManager;
   private FragmentTransaction fragmentTransaction;
    private View view;
    private ImageView imageButton_1;
    private ImageView imageButton_2;
    private ImageView imageButton_3;
    private ImageView imageButton_4;
    private ImageView imageButton_5;
    private LinearLayout messagePanel;
    // 记录未读消息图标
    private ImageView mImageMsg;

    // 进度环
    private ProgressDialog progressDialog;

    // 请求用户个人信息
    private HttpMineInfo httpMineInfo;

    // 记录列表请求贷款状态信息
    private HttpLoadIndex httpLoadIndex;

    // 请求消息列表
    private HttpLoadMessage httpLoadMessage;

    private Handler success;
    private Handler error;

    // 转向页面Handler
    public static Handler turntoPage;

    // 贷款Handler
    public static Handler loanHandler;

    // 消息列表的Handler
    public static Handler messageHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_loan_index ,container, false);

        init();
        main();
        handler();

        // 发送请求获取贷款状态信息
        httpLoadIndex = new HttpLoadIndex(getActivity(), success, error);
        httpLoadIndex.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // 发送请求获取贷款状态信息
        httpLoadIndex = new HttpLoadIndex(getActivity(), success, error);
        httpLoadIndex.start();
    }
    private void init(){

        // 设置与主界面导航栏的联动
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("return", "index_other");
        message.setData(bundle);
        Main.returnPageHandler.sendMessage(message);



        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // 初始化图标
        vp = (MyViewPager) view.findViewById(R.id.main_panel_loan_viewpager);
        imageButton_1 = (ImageView) view.findViewById(R.id.main_panel_load_img_1);
        imageButton_1.setOnClickListener(this);
        imageButton_2 = (ImageView) view.findViewById(R.id.main_panel_load_img_2);
        imageButton_2.setOnClickListener(this);
        imageButton_3 = (ImageView) view.findViewById(R.id.main_panel_load_img_3);
        imageButton_3.setOnClickListener(this);
        imageButton_4 = (ImageView) view.findViewById(R.id.main_panel_load_img_4);
        imageButton_4.setOnClickListener(this);
        imageButton_5 = (ImageView) view.findViewById(R.id.main_panel_load_img_5);
        imageButton_5.setOnClickListener(this);
        messagePanel = (LinearLayout) view.findViewById(R.id.main_panel_loan_index_message);
        messagePanel.setOnClickListener(this);
        mImageMsg = (ImageView) view.findViewById(R.id.iv_message);


    }
    private void main(){
        // 初始化进度环
        progressDialog = new ProgressDialog(getActivity());

        fragments = new ArrayList<Fragment>();
        // 实例化数据流界面
        MainPanelLoanIndexFragement_1 fragments_1 = new MainPanelLoanIndexFragement_1();
        MainPanelLoanIndexFragement_2 fragments_2 = new MainPanelLoanIndexFragement_2();
        MainPanelLoanIndexFragement_3 fragments_3 = new MainPanelLoanIndexFragement_3();
        MainPanelLoanIndexFragement_4 fragments_4 = new MainPanelLoanIndexFragement_4();
        MainPanelLoanIndexFragement_5 fragments_5 = new MainPanelLoanIndexFragement_5();
        fragments.add(fragments_1);
        fragments.add(fragments_2);
        fragments.add(fragments_3);
        fragments.add(fragments_4);
        fragments.add(fragments_5);

        // 设置adapter
        FragmentStatePagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragments,getActivity());
        vp.setAdapter(adapter);  // 绑定adapter
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // 设置翻页时长
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp);
        // 设置默认显示
        vp.setCurrentItem(0);
        // 设置预加载页数
        vp.setOffscreenPageLimit(5);
        // 设置各个页面之间的间隔
        vp.setPageMargin(Data.dip2px(getActivity(),0) );
        // 设置页面监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPageScrollTo(position + 2);
            }
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        onPageScrollTo(6);

    }
    private void handler(){
        success = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject jsonObject = httpLoadIndex.getObject();
                if (jsonObject != null) {
                    try {
                        String success = jsonObject.getString("success");
                        String msgs = jsonObject.getString("msg");
                        String stationMessage = jsonObject.getString("stationMessage");
                        // 申请基本信息处于编辑状态
                        if (msgs.equals("editBasicInfo") && success.equals("false")) {
                            vp.setCurrentItem(0);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_1.nowHandler.sendMessage(message);
                        }
                        // 资质审核审核中
                        else if (msgs.equals("firstAuditing") && success.equals("false")) {
                            vp.setCurrentItem(1);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_2.nowHandler.sendMessage(message);
                        }
                        // 资质审核通过
                        else if (msgs.equals("firstAuditSuccess") && success.equals("true")) {
                            vp.setCurrentItem(2);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_3.nowHandler.sendMessage(message);
                        }
                        // 资质审核不通过
                        else if (msgs.equals("firstAuditFail") && success.equals("false")) {
                            String auditOpinion = jsonObject.getString("auditOpinion");
                            vp.setCurrentItem(0);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            bundle.putString("auditOpinion", auditOpinion);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_1.nowHandler.sendMessage(message);
                        }
                        // 认证信息处于编辑状态
                        else if (msgs.equals("editAuthFile") && success.equals("false")) {
                            vp.setCurrentItem(3);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_4.nowHandler.sendMessage(message);
                        }
                        // 二次审核审核中
                        else if (msgs.equals("SecondAuditing") && success.equals("false")) {
                            vp.setCurrentItem(3);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_4.nowHandler.sendMessage(message);
                        }
                        // 二次审核通过
                        else if (msgs.equals("SecondAuditSuccess") && success.equals("true")) {
                            vp.setCurrentItem(4);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_5.nowHandler.sendMessage(message);
                        }
                        // 二次审核不通过
                        else if (msgs.equals("SecondAuditFail") && success.equals("false")) {
                            String auditOpinion = jsonObject.getString("auditOpinion");
                            vp.setCurrentItem(2);
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("stationMessage", stationMessage);
                            bundle.putString("auditOpinion", auditOpinion);
                            message.setData(bundle);
                            MainPanelLoanIndexFragement_3.nowHandler.sendMessage(message);
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        };
        error = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        turntoPage = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int i = msg.getData().getInt("page");
                vp.setCurrentItem(i);
            }
        };
        loanHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                vp.setCurrentItem(4);
            }
        };
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                JSONArray jsonArray = httpLoadMessage.getArray();
                boolean hasUnread = false;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("status").equals("0")) {
                            hasUnread = true;
                            break;
                        }
                    }
                    if (hasUnread == true) {
                        mImageMsg.setImageResource(R.drawable.lett2);
                    } else {
                        mImageMsg.setImageResource(R.drawable.lett3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == imageButton_1.getId()){

        }
        else if (v.getId() == imageButton_2.getId()){

        }
        else if (v.getId() == imageButton_3.getId()){

        }
        else if (v.getId() == imageButton_4.getId()){

        }
        else if (v.getId() == imageButton_5.getId()){

        }
        else if (v.getId() == messagePanel.getId()) {
            Intent intent = new Intent(getActivity(), privefen.zerostage.zerostage.activity.Message.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
        }
    }
    private void onPageScrollTo(int position){
        /**恢复初始图标**/
        imageButton_1.setImageResource(R.drawable.load_11);
        imageButton_2.setImageResource(R.drawable.load_12);
        imageButton_3.setImageResource(R.drawable.load_13);
        imageButton_4.setImageResource(R.drawable.load_14);
        imageButton_5.setImageResource(R.drawable.load_15);

        if (position < 2 ){
            imageButton_1.setImageResource(R.drawable.load_01);
        }
        if (position < 3) {
            imageButton_2.setImageResource(R.drawable.load_02);
        }
        if (position < 4) {
            imageButton_3.setImageResource(R.drawable.load_03);
        }
        if (position < 5) {
            imageButton_4.setImageResource(R.drawable.load_04);
        }
        if (position < 6) {
            imageButton_5.setImageResource(R.drawable.load_05);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog.show();
        // 从SharedPreferences获取userID
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin", Activity.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userID", null);

        if (userid != null) {
            httpMineInfo = new HttpMineInfo(userid, getActivity(), success, error);
            httpMineInfo.start();
            httpLoadMessage = new HttpLoadMessage(getActivity(), messageHandler, error);
            httpLoadMessage.start();
            httpLoadIndex = new HttpLoadIndex(getActivity(), success, error);
            httpLoadIndex.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
