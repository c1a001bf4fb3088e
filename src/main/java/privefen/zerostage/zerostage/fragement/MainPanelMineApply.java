/*
 * Shows the apply page inside the mine panel's container and goes back to the index page through
 * either the return button or the device back key. onCreateView inflates the layout and wires the
 * click listener, and onResume makes the root view focusable and attaches a key listener. Both
 * paths do the same thing: they build a fresh MainPanelMineIndex and replace whatever sits in
 * main_panel_mine_panel with it, using a left-in, right-out slide.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.zerostaging.R;

public class MainPanelMineApply extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; init looks up views in it, so inflation has to happen before
     * init runs.
     */
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    //我要申请
    private LinearLayout pageReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here (false) because the fragment manager adds
        // the returned view itself.
        view = inflater.inflate(R.layout.main_panel_mine_apply, container, false);
        init();
        main();
        return view;
    }

    private void init() {
        fragmentManager = getFragmentManager();
        // The return click and the back key each begin a transaction of their own, since a
        // committed one can't be committed again.
        fragmentTransaction = fragmentManager.beginTransaction();

        pageReturn = view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);
    }

    private void main() {

    }

    @Override
    public void onClick(View v) {
        // Ids are compared instead of instances.
        if (pageReturn.getId() == v.getId()) {
            MainPanelMineIndex mainPanelMineIndex = new MainPanelMineIndex();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
            fragmentTransaction.replace(R.id.main_panel_mine_panel, mainPanelMineIndex);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //捕获返回事件
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP keeps one press from replacing the page twice, since
                // the listener also receives ACTION_DOWN. Returning true consumes the back key so
                // the activity's default back handling does not also run, and any other key
                // returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    //响应请求事件的代码
                    MainPanelMineIndex mainPanelMineIndex = new MainPanelMineIndex();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
                    fragmentTransaction.replace(R.id.main_panel_mine_panel, mainPanelMineIndex);
                    fragmentTransaction.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
