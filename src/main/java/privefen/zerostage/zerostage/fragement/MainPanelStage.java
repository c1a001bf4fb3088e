/*
 * This container fragment inflates main_panel_stage and at once places a new MainPanelStageIndex
 * into its main_panel_stage_panel slot. Placement happens in main, which onCreateView calls after
 * init, so the index page is put in place each time this fragment's view is created.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerostaging.R;

public class MainPanelStage extends Fragment {

    //布局
    private View view;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private static Boolean isExit = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_stage,container,false);

        init();
        main();

        return view;
    }

    private void init() {

    }

    public void main() {
        MainPanelStageIndex mainPanelStageIndex = new MainPanelStageIndex();
        // getFragmentManager() is the manager that holds this fragment, not its child manager, so
        // main_panel_stage_panel is looked up in that manager's host.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever was already in the panel, so calling main again puts in a new
        // index instance instead of stacking another one.
        fragmentTransaction.replace(R.id.main_panel_stage_panel,mainPanelStageIndex);
        fragmentTransaction.commit();
    }
}
