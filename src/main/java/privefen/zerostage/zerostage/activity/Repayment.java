/*
 * Hosts a new RepaymentIndex fragment in the repayment_fragement container. onCreate sets the
 * layout, begins a transaction in init() and commits the replace in main().
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.RepaymentIndex;

public class Repayment extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repayment);
		init();
		main();
	}

	private void init() {
		this.fragmentManager = this.getSupportFragmentManager();
		// A FragmentTransaction can be committed only once, so init() must run before main(), and
		// main() must not run twice on the same transaction.
		this.fragmentTransaction = fragmentManager.beginTransaction();
	}

	private void main() {

		RepaymentIndex repaymentIndex = new RepaymentIndex();
		fragmentTransaction.replace(R.id.repayment_fragement, repaymentIndex);
		fragmentTransaction.commit();
	}
}
