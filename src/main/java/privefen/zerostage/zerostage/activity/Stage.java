/*
 * Loan-application host: six string extras from the starting Intent go by position into
 * StageIndex, which fills the window's content view.
 */
package privefen.zerostage.zerostage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import privefen.zerostage.zerostage.fragement.StageIndex;

/**
 * 分期申请: hosts StageIndex with the car DetailsIndex chose. It has no layout of its own: the
 * fragment fills android.R.id.content.
 */
public class Stage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StageIndex takes carID before year and type
		Intent intent = getIntent();
		// Extras missing from the Intent arrive as null; the argument order must match
		// StageIndex's constructor, because all six are Strings and a swap would still compile.
		StageIndex stageIndex = new StageIndex(intent.getStringExtra("actualCarPrice"),
				intent.getStringExtra("carName"), intent.getStringExtra("carType"),
				intent.getStringExtra("carID"), intent.getStringExtra("year"),
				intent.getStringExtra("type"));
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, stageIndex).commit();
	}
}
