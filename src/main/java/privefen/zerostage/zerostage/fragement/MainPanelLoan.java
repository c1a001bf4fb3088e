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
 * 贷款界面
 */
public class MainPanelLoan extends Fragment{
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
	private View view;
	private static Boolean isExit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_panel_loan, container, false);
		init();
		main();
		return view;
	}

	private void init() {
    }

	public void main() {
        // 创建碎片
        MainPanelLoanIndex mainPanelLoanIndex = new MainPanelLoanIndex();
        // Uses this fragment's child manager to place the panel into R.id.main_panel_loan_panel, so
        // the panel is restored with this fragment's view and replaces the one there before.
        fragmentManager = MainPanelLoan.this.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // 将碎片放入
        fragmentTransaction.replace(R.id.main_panel_loan_panel, mainPanelLoanIndex);
        fragmentTransaction.commit();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

}
