/*
 * Registration form: it requests a verification code for an 11-character phone number and runs a
 * countdown before a resend is allowed. It then checks the two passwords and the privacy checkbox
 * and sends the phone, the MD5 of the password, the code and the userId returned with the code
 * through HttpRegister. Network classes run on their own threads and post back to handlers that
 * update the UI and dismiss the shared progress dialog. Opening the privacy page passes the
 * entered values as arguments. onCreateView reads them back from LoAndRePrivacy's static fields
 * and clears each one, so the form survives the round trip. Success, or the back button, replaces
 * this fragment with a new LoAndReLogin.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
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
import android.widget.CheckBox;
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
 * 类说明：注册Fragment
 */

public class LoAndReRegister extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private EditText registerVerifycode, registerPassword, registerPasswordRe, registerPhone;
    private TextView registerVerifycodeButton, registerButton, registerPrivacy;
    /**
     * Static, so the userId returned by a code request survives when this fragment is replaced by
     * the privacy page and recreated afterwards.
     */
    private static String userId;
    private LinearLayout pageReturn;
    private View view;
    private Handler countdownHandler, successHandler, successGetCodeHandler, errorHandler;
    private Runnable runnable;
    /**
     * Seconds left on the resend countdown; the runnable resets it to 60 when it reaches 0.
     */
    private int recLen = 60;
    private CheckBox checkBox;
    private ImageView register_password_show, register_password_re_show;
    private Boolean is_password_show = true;
    private Boolean is_password_re_show = true;
    /**
     * Public static and reassigned in handler(), so messages always reach the newest instance.
     */
    public static Handler contentHandler,checkHandler;
    private String string;
    private int select;
    /**
     * Copied onto the checkbox on every resume, so whatever it holds at that moment overrides the
     * box's state.
     */
    public boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loandre_register, container, false);
        init();
        // main() installs the phone watcher before the restored values below are set, so a
        // restored 11-character number enables the code button at once.
        main();
        handler();
        // Each value is used once: it is copied into its field and then nulled, so a later fresh
        // instance starts empty.
        if (LoAndRePrivacy.phone != null){
            registerPhone.setText(LoAndRePrivacy.phone);
            LoAndRePrivacy.phone = null;
        }
        if (LoAndRePrivacy.code != null){
            registerVerifycode.setText(LoAndRePrivacy.code);
            LoAndRePrivacy.code = null;
        }
        if (LoAndRePrivacy.pwd1 != null){
            registerPassword.setText(LoAndRePrivacy.pwd1);
            LoAndRePrivacy.pwd1 = null;
        }
        if (LoAndRePrivacy.pwd2 != null){
            registerPasswordRe.setText(LoAndRePrivacy.pwd2);
            LoAndRePrivacy.pwd2 = null;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBox.setChecked(isChecked);
    }

    private void handler() {
        checkHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The box is ticked whatever the bundle text contains; the text is only kept in
                // string.
                string = msg.getData().getString("bundle");
                checkBox.setChecked(true);
            }
        };
        successGetCodeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                registerVerifycodeButton.setClickable(false);
                registerVerifycodeButton.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                // Starts the countdown. The button first reads "重发(60S)", then "请稍候(59S)" after
                // one second, down to 0. One more run restores it, so the button is usable again
                // after about 61 seconds.
                countdownHandler.postDelayed(runnable, 1000);
                registerVerifycodeButton.setText("重发("+recLen+"S)");
                progressDialog.dismiss();
                // This userId is sent with the registration request; it stays null until a code
                // request succeeds.
                userId = msg.getData().getString("userId");
                Toast.makeText(getActivity(),"验证码发送成功，请查收！",Toast.LENGTH_SHORT).show();
                // Stops further edits to the number the code was sent to; nothing in this class
                // makes the field focusable again.
                registerPhone.setFocusable(false);
            }
        };
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(getActivity(),"注册成功",Toast.LENGTH_SHORT).show();
                LoAndReLogin loAndReLogin = new LoAndReLogin();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
                fragmentTransaction.replace(R.id.loandre_fragement, loAndReLogin);
                fragmentTransaction.commit();
                progressDialog.dismiss();
            }
        };
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String message = msg.getData().getString("message");
                // A reply saying the number is already in use gets its own wording; any other
                // message is shown with a retry hint.
                if (message.equals("手机号已被使用")){
                    Toast.makeText(getActivity(),"手机号已被使用，请更换手机号！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),message+",稍后请重试！",Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                // Clears the passwords and code on any error, including a failed code request,
                // because errorHandler is shared by both requests.
                registerPassword.setText("");
                registerPasswordRe.setText("");
                registerVerifycode.setText("");
            }
        };
        countdownHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // At 0 the button is restored, and the runnable does not re-post, which ends the
                // chain.
                if (recLen == 0){
                    registerVerifycodeButton.setText("获取验证码");
                    registerVerifycodeButton.setClickable(true);
                    registerVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    recLen = 60;
                }else{
                    recLen--;
                    registerVerifycodeButton.setText("请稍候("+recLen+"S)");
                    // Re-posts itself every second while recLen is above 0.
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void main(){
        // IME_NULL gives the phone field no special keyboard action.
        registerPhone.setImeOptions(EditorInfo.IME_NULL);
        registerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enable the code button; 10 or 12 characters keep it grey
                // and unclickable. This also runs for setText, not only for typing.
                if (registerPhone.getText().toString().length() == 11){
                    registerVerifycodeButton.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    registerVerifycodeButton.setClickable(true);
                }else{
                    registerVerifycodeButton.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                    registerVerifycodeButton.setClickable(false);
                }
            }
        });
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        pageReturn = (LinearLayout)view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);
        registerButton = (TextView)view.findViewById(R.id.loandre_register_register);
        registerButton.setOnClickListener(this);
        registerPhone =(EditText)view.findViewById(R.id.register_phone);
        registerVerifycodeButton = (TextView)view.findViewById(R.id.register_verifycode_button);
        registerVerifycodeButton.setOnClickListener(this);
        // Kept disabled until the watcher sees 11 characters.
        registerVerifycodeButton.setClickable(false);
        registerVerifycode = (EditText)view.findViewById(R.id.register_verifycode);
        registerPassword = (EditText)view.findViewById(R.id.register_password);
        registerPasswordRe = (EditText)view.findViewById(R.id.register_password_re);
        register_password_show =(ImageView)view.findViewById(R.id.register_password_show);
        register_password_show.setOnClickListener(this);
        register_password_re_show = (ImageView)view.findViewById(R.id.register_password_re_show);
        register_password_re_show.setOnClickListener(this);
        registerPrivacy =(TextView)view.findViewById(R.id.register_privacy);
        registerPrivacy.setOnClickListener(this);
        checkBox = (CheckBox)view.findViewById(R.id.register_box);

        // Tells LoAndRe which fragment is showing, the same way the login fragment does.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("return","LoAndReRegister");
        message.setData(bundle);
        LoAndRe.returnHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == pageReturn.getId()){
            LoAndReLogin loAndReLogin = new LoAndReLogin();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The left-side animations make this replacement look like going back.
            fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
            fragmentTransaction.replace(R.id.loandre_fragement, loAndReLogin);
            fragmentTransaction.commit();
        }else if (registerButton.getId() == v.getId()){
            // Registration is refused here only when the code field is empty and no code request
            // has succeeded; otherwise the checks below decide.
            if (registerVerifycode.getText().toString().equals("")&&userId==null){
                Toast.makeText(getActivity(),"请先获取验证码！",Toast.LENGTH_SHORT).show();
            }else{
                try{
                    String password = registerPassword.getText().toString().trim();
                    String passwordAgain = registerPasswordRe.getText().toString().trim();
                    if (registerPhone.getText().toString().equals("")||registerPhone==null||MD5Encoder.encode(password).equals("")||MD5Encoder.encode(password)==null||registerVerifycode.getText().toString().equals("")||registerVerifycode==null||MD5Encoder.encode(passwordAgain).equals("")||MD5Encoder.encode(passwordAgain)==null){
                        Toast.makeText(getActivity(),"用户名，验证码，密码不能为空！",Toast.LENGTH_SHORT).show();
                    }else{
                        // Comparing the hashes of the two trimmed passwords gives the same result
                        // as comparing the texts themselves.
                        if (MD5Encoder.encode(password).equals(MD5Encoder.encode(passwordAgain))) {
                            if (!checkBox.isChecked()){
                                Toast.makeText(getActivity(), "请先同意用户隐私政策！", Toast.LENGTH_SHORT).show();
                            }else{
                                // Checks the untrimmed field for a minimum of 6 characters; for
                                // example, "abc12" (5) gets the toast.
                                if(registerPassword.length() >= 6){
                                    // userId may still be null if a code was typed without a
                                    // successful request while this class was loaded.
                                    HttpRegister httpRegister = new HttpRegister(registerPhone.getText().toString().trim(), MD5Encoder.encode(password),registerVerifycode.getText().toString(),userId,getActivity(),successHandler,errorHandler);
                                    httpRegister.start();
                                    progressDialog.show();
                                }else{
                                    Toast.makeText(getActivity(),"密码是6~20位字母或数字！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(),"两次输入密码不一致，请重试！",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (registerVerifycodeButton.getId() == v.getId()){
            // No length check here, because the button is clickable only when the watcher has seen
            // 11 characters.
            HttpRegisterGetCode httpRegisterGetCode = new HttpRegisterGetCode(registerPhone.getText().toString().trim(),getActivity(),successGetCodeHandler,errorHandler);
            httpRegisterGetCode.start();
            progressDialog.show();
        }
        else if (register_password_show.getId() == v.getId()){
            // Same toggle as the login form: full opacity when shown, 0.2 when masked, with the
            // cursor kept at the end.
            if(is_password_show){
                is_password_show = false;
                register_password_show.setAlpha(1.0f);
                registerPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                registerPassword.setSelection(registerPassword.length());
            } else if (!is_password_show) {
                is_password_show = true;
                register_password_show.setAlpha(0.2f);
                registerPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                registerPassword.setSelection(registerPassword.length());
            }
        } else if (register_password_re_show.getId() == v.getId()) {
            // Separate flag for the repeat field, so each password can be shown or masked on its
            // own.
            if(is_password_re_show){
                register_password_re_show.setAlpha(1.0f);
                is_password_re_show = false;
                registerPasswordRe.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                registerPasswordRe.setSelection(registerPasswordRe.length());
            } else if (!is_password_re_show) {
                is_password_re_show = true;
                register_password_re_show.setAlpha(0.2f);
                registerPasswordRe.setTransformationMethod(PasswordTransformationMethod.getInstance());
                registerPasswordRe.setSelection(registerPasswordRe.length());
            }
        }
        else if(registerPrivacy.getId() == v.getId()){
            // Passes the current entries as arguments; they come back through LoAndRePrivacy's
            // static fields, which onCreateView reads and clears.
            LoAndRePrivacy loAndRePrivacy = new LoAndRePrivacy();
            Bundle b = new Bundle();
            b.putString("phone",registerPhone.getText().toString());
            b.putString("code",registerVerifycode.getText().toString());
            b.putString("pwd1",registerPassword.getText().toString());
            b.putString("pwd2",registerPasswordRe.getText().toString());
            loAndRePrivacy.setArguments(b);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
            fragmentTransaction.replace(R.id.loandre_fragement, loAndRePrivacy);
            fragmentTransaction.commit();
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void onPause() {
        super.onPause();
        // Uses the decor view's window token, so the keyboard closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0);
    }
}
