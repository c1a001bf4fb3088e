/*
 * Resets the payment password after the user proves ownership of the phone number stored under
 * "phone" in the "userlogin" preferences. The code button starts an HttpGetCode request, and its
 * success handler locks the button and the phone field and runs a countdown on countdownHandler.
 * Submit validates the inputs in a fixed order, then starts HttpPayCenterSubmit with the stored
 * phone, the encoded new password and the typed code; success opens Payment and closes this
 * screen. Both requests report failures to one errorHandler, and the two eye icons switch their
 * password fields between masked and plain text.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import privefen.zerostage.util.utils.MD5Encoder;
import privefen.zerostage.zerostage.activity.Payment;

// 忘记支付密码
public class MainPanelMinePayCenterUnPwd extends Activity implements View.OnClickListener {

    // 返回键
    private LinearLayout pageReturn;
    // 手机号文本框
    private EditText forgetPhone;
    // 验证码文本框
    private EditText forgetVerifycode;
    // 获取验证码按钮
    private TextView forgetVerifycodeButton;
    // 密码输入框1
    private EditText forgetNew_1;
    // 密码输入框2
    private EditText forgetNew_2;
    // 提交按钮
    private TextView forgetButton;

    // 当前用户手机号
    private String phone;

    // 60s倒计时的handler
    private Handler countdownHandler;
    // 计时器
    private Runnable runnable;
    // 剩余秒数
    private int recLen = 60;

    // 获取验证码的handler
    private Handler successGetCodeHandler;
    // 成功的handler
    private Handler successHandler;
    // 失败的handler
    private Handler errorHandler;

    // 密码眼睛显示
    private ImageView forget_password_show;
    private ImageView forget_password_re_show;
    /**
     * true means the first password field is currently masked; each click on its eye flips this
     * flag and the field together.
     */
    private Boolean is_password_show = true;
    private Boolean is_password_re_show = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panel_mine_pay_center_unpwd);
        initView();
        listener();
        handler();

    }

    private void initView() {

        // 获取当前用户手机号
        phone = this.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("phone", null);

        forgetPhone = (EditText) this.findViewById(R.id.pay_phone);
        forgetPhone.setText(phone);

        pageReturn = (LinearLayout) this.findViewById(R.id.page_return);
        forgetButton = (TextView) this.findViewById(R.id.loander_login_forget_forget);
        forgetVerifycodeButton = (TextView) this.findViewById(R.id.forget_verifycode_button);
        // Blue marks the clickable state; it turns gray while the countdown runs and back to blue
        // when it ends.
        forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
        forgetVerifycode = (EditText) this.findViewById(R.id.forget_verifycode);
        forgetNew_1 = (EditText) this.findViewById(R.id.forget_phone_new_1);
        forgetNew_2 = (EditText) this.findViewById(R.id.forget_phone_new_2);

        forget_password_show = (ImageView) findViewById(R.id.forget_password_show);
        forget_password_re_show = (ImageView) findViewById(R.id.forget_password_re_show);

    }

    private void listener() {

        pageReturn.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        forgetVerifycodeButton.setOnClickListener(this);
        forget_password_show.setOnClickListener(this);
        forget_password_re_show.setOnClickListener(this);

    }

    private void handler() {

        successGetCodeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Locking the button here keeps a second code request from starting while the
                // countdown runs; the runnable re-enables it.
                forgetVerifycodeButton.setClickable(false);
                forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                // 调用倒计时
                countdownHandler.postDelayed(runnable, 1000);
                forgetVerifycodeButton.setText("重发(" + recLen + "S)");
                Toast.makeText(MainPanelMinePayCenterUnPwd.this, "验证码发送成功，请查收！", Toast.LENGTH_SHORT).show();
                forgetPhone.setFocusable(false);
            }
        };

        successHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MainPanelMinePayCenterUnPwd.this, "支付密码设置成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MainPanelMinePayCenterUnPwd.this, Payment.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_right, R.anim.out_left);
                finish();
            }
        };

        errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the "message" string from the message's data bundle; if it is absent, the
                // toast starts with "null".
                String message = msg.getData().getString("message");
                Toast.makeText(MainPanelMinePayCenterUnPwd.this, message + ",稍后请重试！", Toast.LENGTH_SHORT).show();
            }
        };

        // 计时器
        countdownHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: recLen starts at 60, and each tick decrements and reposts, showing 59
                // down to 0. The tick after it reaches 0 restores the label, background and
                // clickability and resets recLen to 60, about 61 seconds in all.
                if (recLen == 0) {
                    forgetVerifycodeButton.setText("获取验证码");
                    forgetVerifycodeButton.setClickable(true);
                    forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    recLen = 60;
                } else {
                    recLen--;
                    forgetVerifycodeButton.setText("请稍候(" + recLen + "S)");
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };

    }

    @Override
    public void onClick(View v) {


        // Compares view ids, so the branches rely on these five views having distinct ids in the
        // layout.
        if (v.getId() == pageReturn.getId()) {
            finish();
        } else if (forgetButton.getId() == v.getId()) {

            // 忘记密码之后 设置新密码和手机号

            try {

                String newPassword = forgetNew_1.getText().toString().trim();
                String newPasswordAgain = forgetNew_2.getText().toString().trim();

                // Checks stop at the first failure, each with its own toast, so only one problem
                // is reported per press.
                if (forgetPhone == null || forgetPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "输入信息不能为空！", Toast.LENGTH_SHORT).show();
                } else if (forgetVerifycode == null || forgetVerifycode.getText().toString().trim().equals("")) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "输入信息不能为空！", Toast.LENGTH_SHORT).show();
                } else if (forgetNew_1 == null || MD5Encoder.encode(newPassword).equals("")) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "输入信息不能为空！", Toast.LENGTH_SHORT).show();
                } else if (forgetNew_2 == null || MD5Encoder.encode(newPasswordAgain).equals("")) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "输入信息不能为空！", Toast.LENGTH_SHORT).show();
                } else if (forgetNew_1.length() < 6) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "密码是6~20位字母或数字！", Toast.LENGTH_SHORT).show();
                } else if (!MD5Encoder.encode(newPassword).equals(MD5Encoder.encode(newPasswordAgain))) {
                    Toast.makeText(MainPanelMinePayCenterUnPwd.this, "两次输入密码不一致，请重新输入！！", Toast.LENGTH_SHORT).show();
                } else {

                    // 保存数据
                    HttpPayCenterSubmit httpPayCenterSubmit = new HttpPayCenterSubmit(phone, MD5Encoder.encode(newPassword),
                            forgetVerifycode.getText().toString(), MainPanelMinePayCenterUnPwd.this, successHandler, errorHandler);
                    httpPayCenterSubmit.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (forgetVerifycodeButton.getId() == v.getId()) {

            // 获取验证码
            HttpGetCode httpGetCode = new HttpGetCode(phone, MainPanelMinePayCenterUnPwd.this, successGetCodeHandler, errorHandler);
            httpGetCode.start();

        } else if (forget_password_show.getId() == v.getId()) {
            if (is_password_show) {
                is_password_show = false;
                forget_password_show.setAlpha(1.0f);
                // HideReturnsTransformationMethod shows the characters as typed; the eye at full
                // opacity marks the visible state and 0.2 the masked one.
                forgetNew_1.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                forgetNew_1.setSelection(forgetNew_1.length());

            } else if (!is_password_show) {
                is_password_show = true;
                forget_password_show.setAlpha(0.2f);
                forgetNew_1.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                forgetNew_1.setSelection(forgetNew_1.length());
            }
        } else if (forget_password_re_show.getId() == v.getId()) {
            // Same toggle as above for the confirm field, tracked by its own flag.
            if (is_password_re_show) {
                is_password_re_show = false;
                forget_password_re_show.setAlpha(1.0f);
                forgetNew_2.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                forgetNew_2.setSelection(forgetNew_2.length());

            } else if (!is_password_re_show) {
                is_password_re_show = true;
                forget_password_re_show.setAlpha(0.2f);
                forgetNew_2.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                forgetNew_2.setSelection(forgetNew_2.length());
            }
        }
    }


}
