/*
 * Hosts the discount tab, whose content is a MainPanelDiscountIndex child placed in its
 * main_panel_discount_panel container. onCreateView inflates the layout and calls main. MainPanel
 * calls the public main() again each time the user returns to this tab, and every call swaps in a
 * fresh index child.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerostaging.R;

public class MainPanelDiscount extends Fragment {


    private static Boolean isExit = false;

    /**
     * view
     */
    private View view;

    /**
     * fragement
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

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
        view = inflater.inflate(R.layout.main_panel_discount, container, false);

        init();

        main();

        return view;
    }

    /**
     * 组件初始化
     */
    private void init() {

    }

    /**
     * replace rather than add, so repeated calls leave one index child in the container instead of
     * stacking copies. Each call builds a new MainPanelDiscountIndex, which discards the previous
     * one's state.
     */
    public void main() {

        MainPanelDiscountIndex mainPanelDiscountIndex = new MainPanelDiscountIndex();

        // The child fragment manager keeps the index page inside this fragment's lifecycle.
        fragmentManager = this.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.main_panel_discount_panel, mainPanelDiscountIndex);
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
