/*
 * This screen is the pay-center menu: its amount and withdraw entries each launch their own
 * activity, and its return button and the back key close the host activity with a slide-out
 * animation. It has no state of its own beyond the looked-up views. Its onClick relies on the ids
 * that initView looked up and listener registered.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterAmt;
import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterGetMoney;

public class MainPanelMinePayCenter extends Fragment implements View.OnClickListener {

    private View view;
    // 控件
    private TextView tv_amt,tv_get;
    private LinearLayout page_return;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before listener, because listener attaches this fragment to the views
        // that initView found.
        view = inflater.inflate(R.layout.main_panel_mine_pay_center_index,container,false);
        initView();
        listener();
        return view;
    }

    private void initView() {
        tv_amt = view.findViewById(R.id.amt);
        page_return = view.findViewById(R.id.page_return);
        tv_get      = view.findViewById(R.id.tixian);
    }

    private void listener() {
        tv_amt.setOnClickListener(this);
        page_return.setOnClickListener(this);
        tv_get.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusing the root view in touch mode lets the key listener receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean isConsumed = true;
                // Back is consumed only on ACTION_UP. Unlike the page_return click, it finishes
                // the activity without notifying MainPanelMineIndex.success.
                if(event.getAction() == KeyEvent.ACTION_UP){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
                            break;
                        default:
                            isConsumed = false;
                    }
                }else{
                    isConsumed = false;
                }
                return isConsumed;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // This switch is keyed on layout ids, so it only reacts to the three views registered in
        // listener.
        switch (v.getId()){
            case R.id.page_return:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
                // An empty Message is posted to the static MainPanelMineIndex.success handler
                // after finishing, signalling that this screen has closed.
                MainPanelMineIndex.success.sendMessage(new Message());
                break;
            case R.id.amt:
                // The activities are opened without calling overridePendingTransition, so they use
                // the default transition.
                Intent intent = new Intent(getActivity(), MainPanelMinePayCenterAmt.class);
                startActivity(intent);
                break;
            case R.id.tixian:
                Intent intentGetMoney = new Intent(getActivity(), MainPanelMinePayCenterGetMoney.class);
                startActivity(intentGetMoney);
                break;
            default:
                break;
        }
    }
}
