/*
 * Shows a MainPanelMineSafe fragment inside the safement_fragement container of its layout. The
 * transaction is opened in init() and committed in main(), both from onCreate.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.MainPanelMineSafe;

public class SafeMent extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safement);
		init();
		main();
	}

	private void init() {
		this.fragmentManager = this.getSupportFragmentManager();
		this.fragmentTransaction = fragmentManager.beginTransaction();
	}

	private void main() {
		MainPanelMineSafe mainPanelMineSafe = new MainPanelMineSafe();
		// replace removes whatever fragment the container already holds. After recreation, the
		// restored fragment is therefore swapped for a new one.
		fragmentTransaction.replace(R.id.safement_fragement, mainPanelMineSafe);
		fragmentTransaction.commit();
	}

}
