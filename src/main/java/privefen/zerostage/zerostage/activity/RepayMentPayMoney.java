/*
 * Screen for paying a repayment period with the payment password. Tapping pay with a non-empty
 * password starts HttpSubmitMoney with the successPwd and errorPwd handlers. successPwd then
 * starts HttpSendRepay with the reperiods extra, and its two handlers show a paid or a failed
 * toast. The forgot-password text opens MainPanelMinePayCenterUnPwd, and the return area closes
 * the screen.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterUnPwd;

public class RepayMentPayMoney extends Activity implements OnClickListener {
	private EditText mPwd;
	private TextView forgetPwd, payMoney;
	private LinearLayout return_page;
	private HttpSendRepay httpSendRepay;
	private HttpSubmitMoney httpSubmitMoney;
	private Handler successSendRepay, errorSendRepay, successPwd, errorPwd;
	/**
	 * Taken from the launching Intent's "reperiods" extra. It is null when the extra is absent,
	 * and it is passed unchanged to HttpSendRepay.
	 */
	private String reperiods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repay_ment_pay_money);
		initView();
		listener();
		// The handlers are built after the listeners are set, but clicks are delivered only after
		// onCreate returns. Every handler therefore exists before onClick hands them to a worker
		// thread.
		handler();
	}

	private void initView() {
		reperiods = getIntent().getStringExtra("reperiods");
		mPwd = (EditText) findViewById(R.id.pay_pwd);
		forgetPwd = (TextView) findViewById(R.id.dialog_cancel);
		payMoney = (TextView) findViewById(R.id.dialog_true);
		return_page = (LinearLayout) findViewById(R.id.page_return);
	}

	private void listener() {
		forgetPwd.setOnClickListener(this);
		payMoney.setOnClickListener(this);
		return_page.setOnClickListener(this);
	}

	private void handler() {
		// These Handlers are created on the main thread, so their handleMessage runs there even
		// though the worker threads send the messages. That is why they can show Toasts and start
		// the next thread directly.
		successSendRepay = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(RepayMentPayMoney.this, "支付成功！", Toast.LENGTH_LONG)
						.show();
			}
		};

		errorSendRepay = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(RepayMentPayMoney.this, "支付失败！", Toast.LENGTH_LONG)
						.show();
			}
		};

		// 支付密码校验通过后再提交还款
		successPwd = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpSendRepay = new HttpSendRepay(reperiods,
						RepayMentPayMoney.this, successSendRepay, errorSendRepay);
				httpSendRepay.start();
			}
		};

		errorPwd = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(RepayMentPayMoney.this, "支付密码不正确",
						Toast.LENGTH_LONG).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_return:
			finish();
			break;

		case R.id.dialog_true:
			String password = mPwd.getText().toString();
			// getText().toString() gives "" for an empty field, so the equals check is what blocks
			// a submit with no password.
			if (password == null || password.equals("")) {
				Toast.makeText(RepayMentPayMoney.this, "请输入支付密码",
						Toast.LENGTH_LONG).show();
			} else {
				httpSubmitMoney = new HttpSubmitMoney(password,
						RepayMentPayMoney.this, successPwd, errorPwd);
				httpSubmitMoney.start();
			}

			break;

		// The view held in forgetPwd has the id dialog_cancel. It opens
		// MainPanelMinePayCenterUnPwd with a slide animation and leaves this screen on the back
		// stack.
		case R.id.dialog_cancel:
			Intent intent = new Intent(RepayMentPayMoney.this,
					MainPanelMinePayCenterUnPwd.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_right, R.anim.out_left);
			break;
		}
	}

}
