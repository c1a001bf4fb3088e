/*
 * Activity that only shows the message list: its layout supplies message_fragement and
 * MainPanelMineMessage fills it, with no back-stack entry, so back leaves the activity.
 */
package privefen.zerostage.zerostage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.MainPanelMineMessage;

/**
 * 我的消息: hosts MainPanelMineMessage in R.id.message_fragement.
 */
public class Message extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		getSupportFragmentManager().beginTransaction().replace(R.id.message_fragement, new MainPanelMineMessage()).commit();
	}
}
