/*
 * Sets the contractment layout and puts a new MainPanelMineContract fragment into its container.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.MainPanelMineContract;

/**
 * 我的合同: hosts MainPanelMineContract in R.id.contractment_fragement.
 */
public class ContractMent extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contractment);
		// This runs on every creation, recreation included, so any restored fragment is swapped
		// for a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.contractment_fragement, new MainPanelMineContract()).commit();
	}
}
