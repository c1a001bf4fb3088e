package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerostaging.R;

public class MainPanelMine extends Fragment {
    private View view;
    // fragment管理器,开启事务
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private static Boolean isExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_mine, container, false);
        init();
        main();
        return view;
    }
    private void init(){

    }
    public void main(){
        MainPanelMineIndex mainPanelMineIndex = new MainPanelMineIndex();
        fragmentManager = getFragmentManager();
        //开启事务
        fragmentTransaction = fragmentManager.beginTransaction();
        //替换容器中的页面
        fragmentTransaction.replace(R.id.main_panel_mine_panel,mainPanelMineIndex);
        fragmentTransaction.commit();
    }
}
