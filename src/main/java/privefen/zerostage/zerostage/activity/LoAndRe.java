/*
 * Login and registration host: onCreate installs returnHandler and then shows the login page. Each
 * fragment reports which page is showing through returnHandler, and onKeyUp reads that name to
 * choose where back leads, swapping pages with a reverse slide. Third-party login results that
 * reach onActivityResult are passed on as two ints to LoAndReLogin.loginHandler. Taps that no view
 * consumes hide the soft keyboard through hideKeyboard, which the Search and UserInfo hosts reuse.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.LoAndReLogin;
import privefen.zerostage.zerostage.fragement.LoAndReRegister;

/**
 * 登录注册     LoAndRe.java
 * Hosts LoAndReLogin in R.id.loandre_fragement, routes the back key by the page name its fragments
 * send, and hides the keyboard on taps that no view consumes.
 */
public class LoAndRe extends FragmentActivity {
    /**
     * Static so that the fragments can report the page now shown; it is set in onCreate before
     * LoAndReLogin is added, because every LoAndRe* fragment sends to it while building its view.
     */
    public static Handler returnHandler;
    /**
     * Empty until a fragment reports in, so an early back press takes the finish branch; onKeyUp
     * calls equals on it, so every message must carry a "return" string.
     */
    private String now_fragement = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loandre);
        handler();
        getSupportFragmentManager().beginTransaction().replace(R.id.loandre_fragement, new LoAndReLogin()).commit();
    }

    private void handler() {
        // A Handler made with no looper argument binds to the thread running onCreate, the main
        // thread, so now_fragement is only written on the UI thread.
        returnHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Holds whatever text the fragment put under "return"; onKeyUp knows only the
                // three names it compares against, and any other name means leave.
                now_fragement = msg.getData().getString("return");
            }
        };
    }

    /**
     * Back on the privacy page returns to registering, on registering or the forgotten password
     * to the login page; on the login page it leaves.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (now_fragement.equals("LoAndRePrivacy")) {
                page(new LoAndReRegister());
            } else if (now_fragement.equals("LoAndReRegister") || now_fragement.equals("LoAndReForget")) {
                page(new LoAndReLogin());
            } else {
                finish();
            }
            // True is returned for every back branch, so the superclass never handles back on top
            // of this routing.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //返回上一页
    private void page(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Left-in, right-out is the reverse of a forward move; page adds no back-stack entry, so
        // only onKeyUp decides where back leads.
        transaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
        transaction.replace(R.id.loandre_fragement, fragment);
        transaction.commit();
    }

    //第三方登录回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two codes are passed on and the result Intent is dropped;
        // LoAndReLogin.loginHandler must already be set when a result arrives.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        message.setData(bundle);
        LoAndReLogin.loginHandler.sendMessage(message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent only gets touches that no child view consumed, so taps on the
        // input fields themselves never hide the keyboard.
        hideKeyboard(this, event, findViewById(R.id.loandre_focus));
        return super.onTouchEvent(event);
    }

    /**
     * 点击输入框以外区域时收起软键盘: on a tap that no view consumed, the keyboard is hidden and focus
     * moves to the host's placeholder layout, so the input field gives it up. Search and UserInfo
     * use it too.
     */
    static void hideKeyboard(Activity activity, MotionEvent event, View focus) {
        // Acts once per gesture, on the down event, and only while a focused view is attached to a
        // window, because the window token is needed to hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Moving focus to the placeholder takes the cursor out of the field; the placeholder
            // must be focusable, or requestFocus does nothing.
            focus.requestFocus();
        }
    }
}
