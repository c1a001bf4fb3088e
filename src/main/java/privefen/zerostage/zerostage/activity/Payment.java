/*
 * Hosts the pay-center fragment: onCreate inflates pay_ment, opens a single fragment transaction
 * and commits MainPanelMinePayCenter into the pay_fragement container.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.MainPanelMinePayCenter;

public class Payment extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String id=null;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_ment);
        init();
        main();
    }

    private void init() {
        //实例化片段管理器
        fragmentManager = getSupportFragmentManager();
        // Opened once here and committed in main(); a transaction can only be committed once.
        fragmentTransaction = fragmentManager.beginTransaction();
    }
    //主显示片段
    private void main() {
        //实例化主片段对象
        MainPanelMinePayCenter mainPanelMinePayCenter = new MainPanelMinePayCenter();
        //通过改变布局替换切换片段
        fragmentTransaction.replace(R.id.pay_fragement, mainPanelMinePayCenter);
        //提交事务
        fragmentTransaction.commit();
    }
}
