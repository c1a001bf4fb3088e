/*
 * Search host: the text its caller put under "content" goes straight into a new SearchIndex.
 * Touches that no view handles go to LoAndRe.hideKeyboard, which parks focus on search_focus.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.SearchIndex;

/**
 * 搜索: hosts SearchIndex in R.id.search_fragement with the text its caller gives.
 */
public class Search extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// getStringExtra gives null when the caller set no "content", and SearchIndex receives
		// that null as it is.
		getSupportFragmentManager().beginTransaction().replace(R.id.search_fragement, new SearchIndex(getIntent().getStringExtra("content"))).commit();
	}

	// 点击输入框以外区域时收起软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LoAndRe.hideKeyboard(this, event, findViewById(R.id.search_focus));
		return super.onTouchEvent(event);
	}
}
