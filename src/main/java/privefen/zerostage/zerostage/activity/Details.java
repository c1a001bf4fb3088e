/*
 * Sets the details layout and puts a DetailsIndex fragment, built with the caller's "id" extra,
 * into its container.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.DetailsIndex;

/**
 * 车辆详情: hosts DetailsIndex in R.id.details_fragement with the car id its caller gives.
 */
public class Details extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		// This runs again on recreation, so a new DetailsIndex with the intent's id replaces any
		// restored one.
		getSupportFragmentManager().beginTransaction().replace(R.id.details_fragement, new DetailsIndex(getIntent().getStringExtra("id"))).commit();
	}
}
