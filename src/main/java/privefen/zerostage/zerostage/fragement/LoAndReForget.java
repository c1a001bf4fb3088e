/*
 * Password reset screen inside the LoAndRe activity. init() binds the views and prefills the phone
 * from LoAndReLogin. main() tells the host activity which page is showing. handler() builds the
 * reply handlers and a 60-second resend countdown. Clicks either request a verification code
 * through HttpForgetGetCode or submit phone, hashed password and code through HttpForget. A
 * successful reset clears the stored credentials and returns to LoAndReLogin.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.util.utils.MD5Encoder;
import privefen.zerostage.zerostage.activity.LoAndRe;

/**
 * 复位密码     loAndReForget.java
 *
 */
public class LoAndReForget extends Fragment implements View.OnClickListener{

    // 顶部返回
    private LinearLayout pageReturn;

    // 找回密码
    private EditText forgetPhone;               // 找回密码的手机号码
    /**
     * Sent to the server as typed, without the trim applied to the other inputs.
     */
    private EditText forgetVerifycode;          // 验证码

    private EditText forgetNew_1;               // 新密码
    private EditText forgetNew_2;               // 重新输入新密码

    private TextView forgetVerifycodeButton;     // 获取验证码

    // 倒计时 [验证码重新发送]
    private int recLen = 60; //60s
    /**
     * A Handler created on the UI thread, so the countdown runnable updates the button text on
     * that thread once per second.
     */
    private Handler countdownHandler;
    private Runnable runnable;

    private TextView forgetButton;              // 修改密码


    private ProgressDialog progressDialog;
    private Handler successHandler;             // 成功回调函数
    private Handler errorHandler;               // 错误回调函数

    /**
     * The code request has no failure handler of its own; it shares errorHandler with the reset
     * request.
     */
    private Handler successGetCodeHandler;      // 成功回调函数

    private View view;

    // 密码的显示和隐藏
    private Boolean is_password_show = true;
    private ImageView forget_password_show;     // 修改密码的显示和隐藏
    private Boolean is_password_re_show = true;
    private ImageView forget_password_re_show;  // 重复修改密码的显示和隐藏


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loandre_forget, container, false);
        // The order matters: main() uses forgetPhone and forgetVerifycodeButton, which init()
        // binds; handler() can run last because its handlers are only needed once a button is
        // clicked.
        init();
        main();
        handler();
        return view;
    }

    /**
     * 回调函数
     */
    private void handler(){
        // 获取验证码 成功回调函数
        successGetCodeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Disables the button for the countdown; only the runnable re-enables it.
                forgetVerifycodeButton.setClickable(false);
                forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                // Timeline: the button shows "重发(60S)" now, each tick lowers recLen by one (59, 58
                // … 0), and the tick after 0 restores the label, so resending becomes possible
                // about 61 seconds after success.
                countdownHandler.postDelayed(runnable, 1000);
                forgetVerifycodeButton.setText("重发(" + recLen + "S)");
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "验证码发送成功，请查收！", Toast.LENGTH_SHORT).show();
                // Locks the phone field so the number cannot change after a code was sent for it.
                forgetPhone.setFocusable(false);
            }
        };

        // 修改密码 回调函数
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Removing the saved phone and password makes IndexStartup's next launch skip
                // auto-login and open LoAndRe, since it needs both values to be non-null.
                editor.putString("phone", null);
                editor.putString("password", null);
                editor.commit();
                // 处理业务逻辑
                LoAndReLogin loAndReLogin = new LoAndReLogin();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
                fragmentTransaction.replace(R.id.loandre_fragement, loAndReLogin);
                fragmentTransaction.commit();
                progressDialog.dismiss();
            }
        };
        // 错误回调函数
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Server text from the "message" key, with a retry hint added; the dialog is
                // closed for both the code request and the reset request.
                String message = msg.getData().getString("message");
                Toast.makeText(getActivity(), message + ",稍后请重试！", Toast.LENGTH_SHORT).show();
                // 接受信息错误
                progressDialog.dismiss();
                // Clears the code and both password fields but keeps the phone, so the user can
                // request a new code for the same number.
                forgetVerifycode.setText(""); // 验证码
                forgetNew_1.setText(""); // 密码
                forgetNew_2.setText(""); // 密码
            }
        };
        countdownHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if(recLen == 0) {
                    forgetVerifycodeButton.setText("获取验证码");
                    forgetVerifycodeButton.setClickable(true);
                    forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    // Resets to 60 so the next successful code request starts a full countdown
                    // again.
                    recLen = 60;
                } else {
                    recLen--;
                    forgetVerifycodeButton.setText("请稍候(" + recLen + "S)");
                    // Reposts itself; the chain ends only when the branch above reaches 0.
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * 主逻辑
     */
    private void main(){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("return", "LoAndReForget");
        message.setData(bundle);
        // Reports this page under the "return" key to a static handler on LoAndRe, so LoAndRe must
        // have created returnHandler before this fragment is shown.
        LoAndRe.returnHandler.sendMessage(message);

        // IME_NULL gives the keyboard no special action key for the phone field.
        forgetPhone.setImeOptions(EditorInfo.IME_NULL);
        forgetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of exactly 11 characters turns the button blue; only its background
                // changes here, and clicking is not blocked for other lengths.
                if (forgetPhone.getText().toString().length() == 11) {
                    forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                } else {
                    forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void init(){
        progressDialog = new ProgressDialog(getActivity());

        pageReturn = (LinearLayout) view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);

        forgetButton = (TextView) view.findViewById(R.id.loander_login_forget_forget);
        forgetButton.setOnClickListener(this);

        forgetPhone = (EditText) view.findViewById(R.id.forget_phone);
        // Copies the number typed on the login page, which assumes LoAndReLogin.loginName already
        // holds a view when this fragment is created.
        forgetPhone.setText(LoAndReLogin.loginName.getText().toString().trim());

        forgetVerifycodeButton = (TextView) view.findViewById(R.id.forget_verifycode_button);
        forgetVerifycodeButton.setOnClickListener(this);
        // Starts blue even if the prefilled phone is not 11 characters long; the text watcher only
        // updates it on later edits.
        forgetVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);

        forgetVerifycode = (EditText) view.findViewById(R.id.forget_verifycode);

        forgetNew_1 = (EditText) view.findViewById(R.id.forget_phone_new_1);
        forgetNew_2 = (EditText) view.findViewById(R.id.forget_phone_new_2);


        forget_password_show = (ImageView) view.findViewById(R.id.forget_password_show);
        forget_password_show.setOnClickListener(this);
        forget_password_re_show = (ImageView) view.findViewById(R.id.forget_password_re_show);
        forget_password_re_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; each branch compares against a field bound in init(), so init()
        // must have run before any click.
        if (v.getId() == pageReturn.getId()) {
            // 返回
            LoAndReLogin loAndReLogin = new LoAndReLogin();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
            fragmentTransaction.replace(R.id.loandre_fragement, loAndReLogin);
            fragmentTransaction.commit();
        } else if(forgetButton.getId() == v.getId()){
            // 修改密码
            try{

                String newPassword = forgetNew_1.getText().toString().trim();
                String newPasswordAgain = forgetNew_2.getText().toString().trim();

                // All four fields must be non-empty; the password fields are tested on their MD5
                // output rather than on the raw text.
                if (forgetPhone!=null && !forgetPhone.getText().toString().trim().equals("")
                        && forgetVerifycode!=null && !forgetVerifycode.getText().toString().trim().equals("")
                        && forgetNew_1!=null && !MD5Encoder.encode(newPassword).equals("")
                        && forgetNew_2!=null && !MD5Encoder.encode(newPasswordAgain).equals("")
                        ){
                    // 判断密码有效性
                    if (forgetNew_1.length() >= 6) {
                        // Compares the two entries by their hashes; on a match the hash, not the
                        // plain password, is sent to the server.
                        if (MD5Encoder.encode(newPassword).equals(MD5Encoder.encode(newPasswordAgain))) {
                            HttpForget httpForget = new HttpForget(forgetPhone.getText().toString().trim(),MD5Encoder.encode(newPassword),forgetVerifycode.getText().toString(),getActivity(),successHandler,errorHandler);
                            httpForget.start();
                            // Dismissed in successHandler or errorHandler once HttpForget reports
                            // back.
                            progressDialog.show();
                        } else {
                            Toast.makeText(getActivity(), "两次输入密码不一致，请重新输入！！", Toast.LENGTH_SHORT).show();
                            // 清空密码输入框
                            forgetNew_1.setText("");
                            forgetNew_2.setText("");
                        }
                    } else {
                        Toast.makeText(getActivity(), "密码是6~20位字母或数字！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "输入信息不能为空！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if (forgetVerifycodeButton.getId() == v.getId()){
            // 获取验证码
            HttpForgetGetCode httpForgetGetCode = new HttpForgetGetCode(forgetPhone.getText().toString().trim(),getActivity(),successGetCodeHandler,errorHandler);
            httpForgetGetCode.start();
            progressDialog.show();
        } else if (forget_password_show.getId() == v.getId()) { // 修改密码显示或隐藏
            if (is_password_show == true) {
                is_password_show = false;
                forget_password_show.setAlpha(1.0f);
                forgetNew_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                forgetNew_1.setSelection(forgetNew_1.length());
            } else if (is_password_show == false) {
                is_password_show = true;
                forget_password_show.setAlpha(0.2f);
                forgetNew_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                forgetNew_1.setSelection(forgetNew_1.length());
            }
        } else if (forget_password_re_show.getId() == v.getId()) { // 重复修改密码显示或隐藏
            // Same toggle as above for the repeat field, with its own flag so the two fields
            // change independently.
            if (is_password_re_show == true) {
                is_password_re_show = false;
                forget_password_re_show.setAlpha(1.0f);
                forgetNew_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                forgetNew_2.setSelection(forgetNew_2.length());
            } else if (is_password_re_show == false) {
                is_password_re_show = true;
                forget_password_re_show.setAlpha(0.2f);
                forgetNew_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                forgetNew_2.setSelection(forgetNew_2.length());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the page pauses; it uses the window's decor view token, so
        // it works whichever field had focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
