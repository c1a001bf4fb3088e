/*
 * This screen lets a logged-in user change their password with an SMS code, for a phone number
 * read from the "userlogin" preferences. The code button starts HttpForgetGetCode and the submit
 * button checks the fields and starts HttpForget, showing a progress dialog in both cases. Each
 * request is given the three handlers, and whichever handler runs dismisses the dialog. A
 * successful code request starts a 60-second countdown that locks the button. A successful change
 * clears the stored login and swaps this fragment for MainPanelMineSafe in the safement_fragement
 * container.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.util.utils.MD5Encoder;

public class MainPanelMinePassword extends Fragment implements View.OnClickListener{
    private View view;
    private FragmentManager fragmentManager;
    /**
     * Each replace first reassigns this with a fresh beginTransaction(), because a committed
     * transaction cannot be reused; the one opened in init is never committed.
     */
    private FragmentTransaction fragmentTransaction;

    // 控件
    private LinearLayout pageReturn;
    private TextView forget_phone,forget_phone_code_button,forget_submit;
    private EditText forget_phone_code,forget_phone_password,forget_phone_password_re;

    // 网络请求
    private Handler successGetCodeHandler,successHandler,errorHandler;

    //进度条
    private ProgressDialog progressDialog;

    // 倒计时
    private Handler countdownHandler;
    private Runnable runnable;
    /**
     * Shared by successGetCodeHandler, which shows the starting value, and runnable, which counts
     * it down to 0 and then resets it to 60 for the next request.
     */
    private int recLen = 60;//设置倒计时时间(秒)

    // 缓存
    private SharedPreferences preferences;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_mine_password,container,false);
        // init must run right after inflating, because it looks up widgets in view; main then
        // fills forget_phone, which init has already found.
        init();
        handler();
        main();
        return view;
    }

    private void handler(){
        // Runs when a code request succeeds: it locks the code button, greys it out, starts the
        // countdown and makes the phone label non-focusable.
        successGetCodeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                forget_phone_code_button.setClickable(false);
                forget_phone_code_button.setBackgroundResource(R.drawable.button_corners_gray_radius_3);

                // The first tick comes one second after the label has been set to the full count,
                // so the user sees 60 before 59.
                countdownHandler.postDelayed(runnable,1000);

                forget_phone_code_button.setText("请稍候(" + recLen + "S)");

                progressDialog.dismiss();


                Toast.makeText(getActivity(),"验证码发送成功，请查收！",Toast.LENGTH_SHORT).show();

                forget_phone.setFocusable(false);
            }
        };

        // Runs when the password change succeeds: it logs the user out locally and returns to the
        // safety menu.
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(getActivity(),"修改密码成功",Toast.LENGTH_SHORT).show();


                // 退出登录，清空缓存
                SharedPreferences pre = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putString("phone",null);
                editor.putString("password",null);
                // commit() writes synchronously, so the phone and password entries are cleared
                // before the fragment is replaced.
                editor.commit();

                MainPanelMineSafe mainPanelMineSafe = new MainPanelMineSafe();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_left,R.anim.out_right);
                // This uses the same container and animations as the back paths in onClick and
                // onResume.
                fragmentTransaction.replace(R.id.safement_fragement,mainPanelMineSafe);
                fragmentTransaction.commit();

                progressDialog.dismiss();
            }
        };

        // This is the failure path for both requests. It shows the "message" string from the
        // Message's data Bundle, or "null" if that key is missing.
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String message = bundle.getString("message");

                Toast.makeText(getActivity(),message + ",稍后请重试！",Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();

                // 重置所有文本框
                forget_phone_code.setText("");
                forget_phone_password.setText("");
                forget_phone_password_re.setText("");

            }
        };

        countdownHandler = new Handler();
        // This is the countdown tick. With recLen at 60, each run lowers it and reposts itself, so
        // the 60th run shows "0S". The 61st run sees 0, restores the button and resets recLen to
        // 60 without reposting, which ends the loop.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(recLen == 0){
                    forget_phone_code_button.setText("获取验证码");
                    forget_phone_code_button.setClickable(true);
                    forget_phone_code_button.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    recLen = 60;
                }else{
                    recLen--;
                    forget_phone_code_button.setText("请稍候(" + recLen + "S)");
                    countdownHandler.postDelayed(this,1000);
                }

            }
        };

    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        // The manager that owns this fragment, so replace swaps this fragment for a sibling inside
        // safement_fragement.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        pageReturn = view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);

        forget_phone = view.findViewById(R.id.forget_phone);

        forget_phone_code_button = view.findViewById(R.id.forget_phone_code_button);
        forget_phone_code_button.setOnClickListener(this);
        forget_submit = view.findViewById(R.id.forget_submit);
        forget_submit.setOnClickListener(this);

        forget_phone_code = view.findViewById(R.id.forget_phone_code);
        forget_phone_password = view.findViewById(R.id.forget_phone_password);
        forget_phone_password_re = view.findViewById(R.id.forget_phone_password_re);
    }

    private void main() {
        preferences = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // If no phone is stored the default is null, and the label shows nothing. The submit check
        // then rejects the empty phone.
        forget_phone.setText(preferences.getString("phone",null));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id against the three widgets that init registered.
        if(pageReturn.getId() == v.getId()){
            MainPanelMineSafe mainPanelMineSafe = new MainPanelMineSafe();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_left,R.anim.out_right);
            fragmentTransaction.replace(R.id.safement_fragement,mainPanelMineSafe);
            fragmentTransaction.commit();
        }else if(forget_phone_code_button.getId() == v.getId()){
            // The phone comes from the label, not from user input. Both handlers are passed so
            // that either outcome dismisses the dialog shown next.
            HttpForgetGetCode httpForgetGetCode = new HttpForgetGetCode(forget_phone.getText().toString().trim(),getActivity(),successGetCodeHandler,errorHandler);
            httpForgetGetCode.start();
            progressDialog.show();
        }else if(forget_submit.getId() == v.getId()){
            String password = forget_phone_password.getText().toString().trim();
            String password_re = forget_phone_password_re.getText().toString().trim();

            try {
                // The checks run in this order: empty fields, then mismatched passwords, then
                // length. Only the first failing check shows its toast.
                if(forget_phone == null || forget_phone.getText().toString().trim().equals("") || forget_phone_code == null || forget_phone_code.getText().toString().trim().equals("") || forget_phone_password == null || MD5Encoder.encode(password).equals("") || forget_phone_password_re == null || MD5Encoder.encode(password_re).equals("")){
                    Toast.makeText(getActivity(),"输入信息不能为空！",Toast.LENGTH_SHORT).show();
                }else if(!MD5Encoder.encode(password).equals(MD5Encoder.encode(password_re))){
                    Toast.makeText(getActivity(),"两次输入密码不一致，请重新输入！",Toast.LENGTH_SHORT).show();
                    forget_phone_password.setText("");
                    forget_phone_password_re.setText("");
                }else if(forget_phone_password.length() < 6){
                    Toast.makeText(getActivity(),"密码是6~20位字母或数字！",Toast.LENGTH_SHORT).show();
                }else{
                    // The password is sent encoded and the code is sent untrimmed. The dialog is
                    // shown only after the request thread has started.
                    HttpForget httpForget = new HttpForget(forget_phone.getText().toString().trim(),MD5Encoder.encode(password),forget_phone_code.getText().toString(),getActivity(),successHandler,errorHandler);
                    httpForget.start();
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused in touch mode, or it will not receive the
        // back key events that the listener below needs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean isConsumed = true;
                // Only ACTION_UP is handled and consumed. Back then returns to MainPanelMineSafe,
                // just like the page-return button.
                if(event.getAction() == KeyEvent.ACTION_UP){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            MainPanelMineSafe mainPanelMineSafe = new MainPanelMineSafe();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.in_left,R.anim.out_right);
                            fragmentTransaction.replace(R.id.safement_fragement,mainPanelMineSafe);
                            fragmentTransaction.commit();
                            break;
                        default:
                            isConsumed = false;
                    }
                }else{
                    isConsumed = false;
                }
                return isConsumed;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the soft keyboard through the decor view's window token, so it does not stay open
        // over the next screen.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // 离开页面时收起软键盘
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

    }
}
