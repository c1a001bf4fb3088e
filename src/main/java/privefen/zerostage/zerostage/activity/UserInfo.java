/*
 * Profile host: UserInfoIndex fills userinfo_fragement, and touches that no view handles go to
 * LoAndRe.hideKeyboard, which hides the keyboard and hands focus to userinfo_focus so the field
 * being edited gives it up.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.UserInfoIndex;

/**
 * 个人信息: hosts UserInfoIndex in R.id.userinfo_fragement.
 */
public class UserInfo extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		getSupportFragmentManager().beginTransaction().replace(R.id.userinfo_fragement, new UserInfoIndex()).commit();
	}

	// 点击输入框以外区域时收起软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The lookup runs on every touch; userinfo_focus has to be in the userinfo layout, because
		// hideKeyboard calls requestFocus on it.
		LoAndRe.hideKeyboard(this, event, findViewById(R.id.userinfo_focus));
		return super.onTouchEvent(event);
	}
}
