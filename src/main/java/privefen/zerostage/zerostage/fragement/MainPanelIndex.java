package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerostaging.R;

/**
 * 首页
 */
public class MainPanelIndex extends Fragment {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
	private View view;

	private static Boolean isExit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_panel_index, container, false);
		init();
		main();
        handler();
		return view;
	}

    private void init() {
    }

    public void main() {
        // 创建碎片
        MainPanelIndexIndex mainPanelIndexIndex = new MainPanelIndexIndex();
        // Uses this fragment's child manager to place the panel into R.id.main_panel_index_panel, so
        // the panel is restored with this fragment's view and replaces the one there before.
        fragmentManager = MainPanelIndex.this.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // 将碎片放入
        fragmentTransaction.replace(R.id.main_panel_index_panel, mainPanelIndexIndex);
        fragmentTransaction.commit();
    }

    private void handler() {
    }

    @Override
	public void onResume() {
		super.onResume();
	}

}
