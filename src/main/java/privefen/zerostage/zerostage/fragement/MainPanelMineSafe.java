/*
 * This screen is the account-safety menu. Its login-password entry swaps in MainPanelMinePassword
 * inside the safement_fragement container, and its pay-password entry starts
 * MainPanelMinePayCenterUnPwd. The return button and the back key close the host activity. The
 * password screen later replaces itself with a new instance of this fragment, so this menu is
 * rebuilt from scratch each time it is shown.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterUnPwd;

public class MainPanelMineSafe extends Fragment implements View.OnClickListener{
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;


    // 控件
    private LinearLayout pageReturn,edit_password,edit_paycenter_password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_mine_safe,container,false);
        init();
        main();
        return view;
    }


    private void init() {
        fragmentManager = getFragmentManager();
        // This first transaction is never committed. Each navigation in onClick opens its own
        // transaction.
        fragmentTransaction = fragmentManager.beginTransaction();
        pageReturn = view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);

        edit_password = view.findViewById(R.id.edit_password);
        edit_password.setOnClickListener(this);

        edit_paycenter_password = view .findViewById(R.id.edit_paycenter_password);
        edit_paycenter_password.setOnClickListener(this);

    }

    private void main() {

    }

    @Override
    public void onClick(View v) {
        if(pageReturn.getId() == v.getId()){
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
        }else if(edit_password.getId() == v.getId()){
            MainPanelMinePassword mainPanelMinePassword = new MainPanelMinePassword();
            fragmentTransaction = fragmentManager.beginTransaction();
            // in_right/out_left is the mirror of the in_left/out_right used on the way back, so
            // the password screen slides in from the opposite side.
            fragmentTransaction.setCustomAnimations(R.anim.in_right,R.anim.out_left);
            fragmentTransaction.replace(R.id.safement_fragement,mainPanelMinePassword);
            fragmentTransaction.commit();
        }else if(edit_paycenter_password.getId() == v.getId()){
            Intent intent = new Intent(getActivity(), MainPanelMinePayCenterUnPwd.class);
            startActivity(intent);
            // overridePendingTransition is called right after startActivity, so the new activity
            // uses these animations.
            getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the key listener never
        // sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean isConsumed = true;
                // Only a back key ACTION_UP is consumed. Every other key or action returns false
                // and is passed on.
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
}
