/*
 * Hosts a UserInfoEdit_1 fragment in the userinfo1_fragement container and hides the soft keyboard
 * when a touch reaches the activity itself. init() gets the InputMethodManager and the
 * userinfo_focus layout, and main() commits the replace. onTouchEvent uses both fields, so init()
 * must run before touches arrive, which onCreate ensures.
 */
package privefen.zerostage.zerostage.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.UserInfoEdit_1;

public class UserInfo1 extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private InputMethodManager manager = null;
	/**
	 * Focus is moved to this layout after the keyboard hides, so the edited field stops holding
	 * focus. requestFocus succeeds only if this view is focusable.
	 */
	private LinearLayout requestFocus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo1);
		init();
		main();
	}

	private void init() {
		this.fragmentManager = this.getSupportFragmentManager();
		this.fragmentTransaction = fragmentManager.beginTransaction();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		requestFocus = (LinearLayout) findViewById(R.id.userinfo_focus);

	}

	private void main() {
		UserInfoEdit_1 userInfoEdit_1 = new UserInfoEdit_1();
		fragmentTransaction.replace(R.id.userinfo1_fragement, userInfoEdit_1);
		fragmentTransaction.commit();
	}

	// 点击输入框以外区域时收起软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's onTouchEvent is called only for touches that no view consumed. Acting on
		// ACTION_DOWN alone hides the keyboard once per touch instead of on every move.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					// HIDE_NOT_ALWAYS leaves the keyboard open when the user opened it explicitly.
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					requestFocus.requestFocus();

				}
			}

		}
		return super.onTouchEvent(event);
	}
}
