/*
 * Shows the login form and fills it from the "userlogin" preferences. It sends the name and an MD5
 * of the password through HttpLogin, which runs on its own thread. HttpLogin reports back through
 * successHandler or errorHandler, both of which run on the thread that created them. On success
 * the phone, password hash and userId are stored and Main is opened; on failure the password field
 * is cleared. onCreateView must run init before handler and main, since both use the views and
 * preferences that init sets up. The register and forget links swap other fragments into the same
 * container.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;
import com.iflytek.sunflower.FlowerCollector;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.util.utils.MD5Encoder;
import privefen.zerostage.zerostage.activity.LoAndRe;
import privefen.zerostage.zerostage.activity.Main;

/**
 * 类说明：登陆Fragment
 */

public class LoAndReLogin extends Fragment implements View.OnClickListener{

    private TextView registerButton, forgetButton, loginButton;
    /**
     * Being static, this refers to the name field of whichever instance last ran init.
     */
    public static EditText loginName;
    private EditText loginPassword;
    private LinearLayout pageReturn;
    private View view;
    private SharedPreferences preferences;
    /** The MD5 of the password sent with the last login, which a successful login saves. */
    private String loginMd5;
    private ProgressDialog progressDialog;
    private Handler successHandler, errorHandler;
    private ImageView loginQQ, loginWEIXIN, loginWEIBO,login_password_show;
    /**
     * True while the password is masked; each tap on the eye icon flips it.
     */
    private Boolean is_password_show = true;
    /**
     * Kept so successHandler can read the parsed reply of the request that this fragment started.
     */
    private HttpLogin httpLogin;
    /**
     * Reassigned every time a view is created, so it always belongs to the newest instance.
     */
    public static Handler loginHandler;
    private static Boolean isExit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loandre_login, container, false);
        init();//初始化控件
        // handler() and main() both rely on the views and preferences that init() has just set, so
        // init must come first.
        handler();//声明handler对应的方法
        main();
        return view;
    }

    private void handler() {
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // HttpLogin has already parsed the reply before posting this message; httpLogin is
                // still the request started by the last login click.
                JSONObject jsonObject = httpLogin.getJsonObject();
                Toast.makeText(getActivity(),"登录成功！",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), Main.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                getActivity().finish();
                // Stores the credentials so main() can prefill the form next time. The stored
                // password is the hash, which onClick recognises and sends without hashing it
                // again.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("phone",loginName.getText().toString().trim());
                try {
                    editor.putString("password",loginMd5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the reply has no "userId", the JSONException is only logged and the phone
                    // and password are still committed.
                    String id = jsonObject.getString("userId");
                    editor.putString("userID",id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // commit writes synchronously, so the values are on disk before the dialog closes.
                editor.commit();
                progressDialog.dismiss();
            }
        };
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The text comes from the bundle key "message"; a null value would show as "null"
                // in the toast.
                String message = msg.getData().getString("message");
                Toast.makeText(getActivity(),message+",稍后请重试！",Toast.LENGTH_SHORT).show();
                // Clears the field, so the next attempt hashes whatever is typed, unless it equals
                // the stored hash.
                loginPassword.setText("");
                progressDialog.dismiss();
            }
        };
        loginHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int requestCode = msg.getData().getInt("requestCode");
                int resultCode = msg.getData().getInt("resultCode");
                Log.d("auth", "on activity re 2");
                Log.d("auth", "on activity re 3");
            }
        };
    }

    private void main() {
        // Both keys are written only by successHandler; with no saved phone, the form stays empty.
        String name = preferences.getString("phone", null);
        String password = preferences.getString("password", null);
        if (name != null){
            loginName.setText(name);
            // The field receives the stored hash, not the typed password; onClick detects this by
            // comparing against the same key.
            loginPassword.setText(password);
        }
    }

    private void init() {
        preferences = getActivity().getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getActivity());
        registerButton = (TextView) view.findViewById(R.id.loander_login_register);
        registerButton.setOnClickListener(this);
        forgetButton = (TextView)view.findViewById(R.id.loandre_login_forget);
        forgetButton.setOnClickListener(this);
        pageReturn = (LinearLayout)view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);
        loginButton = (TextView)view.findViewById(R.id.loandre_login_login);
        loginButton.setOnClickListener(this);
        loginName = (EditText)view.findViewById(R.id.login_name);
        loginPassword = (EditText)view.findViewById(R.id.login_password);
        login_password_show =(ImageView)view.findViewById(R.id.login_password_show);
        login_password_show.setOnClickListener(this);

        // Tells LoAndRe which fragment is showing, through the bundle key "return";
        // LoAndRe.returnHandler must already exist when this view is created.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("return", "LoAndReLogin");
        message.setData(bundle);
        LoAndRe.returnHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Branches are chosen by comparing view ids, so each clickable view needs a distinct id in
        // the layout.
        if(v.getId() == registerButton.getId()){
            LoAndReRegister loAndReRegister = new LoAndReRegister();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
            // replace is used without addToBackStack, so Back does not bring this form back.
            fragmentTransaction.replace(R.id.loandre_fragement, loAndReRegister);
            fragmentTransaction.commit();
        }else if (v.getId() == forgetButton.getId()){
            LoAndReForget loAndReForget = new LoAndReForget();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
            fragmentTransaction.replace(R.id.loandre_fragement, loAndReForget);
            fragmentTransaction.commit();
        }else if (v.getId() == pageReturn.getId()){
            // 返回按钮在此不做处理
        }
        else if (v.getId() == loginButton.getId()){
            String pwd = loginPassword.getText().toString().trim();
            try {
                // A password filled in from the saved login is its MD5 already and goes as it is.
                loginMd5 = pwd.equals(preferences.getString("password", null)) ? pwd : MD5Encoder.encode(pwd);
                if (loginName.getText().toString().equals("")||loginName==null||loginMd5.equals("")||loginMd5==null){
                    Toast.makeText(getActivity(),"用户名，密码不能为空！",Toast.LENGTH_SHORT).show();
                }else{
                    // The request runs on its own thread; the progress dialog stays up until one
                    // of the two handlers dismisses it.
                    httpLogin = new HttpLogin(loginName.getText().toString().trim(),loginMd5,getActivity(),successHandler,errorHandler);
                    httpLogin.start();
                    progressDialog.show();
                }
            } catch (Exception e) {
                // A failure here, for example while encoding, is only logged, and the dialog is
                // not shown.
                e.printStackTrace();
            }
        }
        else if (login_password_show.getId() == v.getId()){
            // Unmasking shows the icon at full opacity, and masking dims it to 0.2. Changing the
            // transformation method moves the cursor, so setSelection puts it back at the end.
            if(is_password_show){
                is_password_show = false;
                login_password_show.setAlpha(1.0f);
                loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                loginPassword.setSelection(loginPassword.length());
            } else if (!is_password_show) {
                is_password_show = true;
                login_password_show.setAlpha(0.2f);
                loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                loginPassword.setSelection(loginPassword.length());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowerCollector.onResume(getActivity());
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
