/*
 * Starting activity: it sets the index layout and puts a fresh IndexStartup into its container,
 * and the fragment does the rest.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.IndexStartup;

/**
 * 程序入口: hosts IndexStartup in R.id.index_fragement; IndexStartup handles the back key itself.
 */
public class Index extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// Runs on every creation, including after a configuration change, so a restored fragment
		// is swapped for a new one; nothing is added to the back stack.
		getSupportFragmentManager().beginTransaction().replace(R.id.index_fragement, new IndexStartup()).commit();
	}
}
