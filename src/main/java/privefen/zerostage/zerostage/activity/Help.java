/*
 * Sets the help layout and puts a new HelpIndex fragment into its container.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.HelpIndex;

/**
 * 帮助中心: hosts HelpIndex in R.id.help_fragement.
 */
public class Help extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// This runs on every creation, so any restored fragment is replaced.
		getSupportFragmentManager().beginTransaction().replace(R.id.help_fragement, new HelpIndex()).commit();
	}
}
