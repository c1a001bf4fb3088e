/*
 * Hosts the main fragment and decides what the Back key does from the page the fragments last
 * reported. onCreate inflates the layout, opens a fragment transaction, installs the static
 * returnPageHandler and then commits MainPanel into main_fragement. Fragments post to
 * returnPageHandler with a "return" string in the message data. On Back, "index" opens an exit
 * confirmation dialog and "index_other" signals MainPanel.return_page_1 instead. Touching an empty
 * part of the screen hides the soft keyboard.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.fragement.MainPanel;

public class Main extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Static so fragments can reach it without a reference to this activity; each onCreate
     * replaces it, so messages go to the latest instance.
     */
    public static Handler returnPageHandler;

    private InputMethodManager manager = null;
    private LinearLayout requestFocus;
    /**
     * Starts empty, so Back matches neither page until a fragment has reported one.
     */
    private String now_fragement = "";

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        init();
        // handler() runs before main(), so returnPageHandler already exists when MainPanel is
        // committed.
        handler();

        main();
    }

    private void handler() {
        returnPageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The last reported page wins; for example, a message carrying "index_other" makes
                // the next Back press signal MainPanel instead of opening the exit dialog.
                now_fragement = msg.getData().getString("return");
            }
        };
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (now_fragement.equals("index")){
                final LayoutInflater inflater = LayoutInflater.from(this);
                final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
                View view = inflater.inflate(R.layout.system_finish_dialog, null);
                //取消退出
                TextView contact_dialog_cancel = (TextView) view.findViewById(R.id.detail_index_contact_dialog_cancel);
                contact_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //确定退出
                TextView contact_dialog_play = (TextView) view.findViewById(R.id.detail_index_contact_dialog_play);
                contact_dialog_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.this.finish();
                    }
                });
                // Confirming finishes the activity, while cancelling only dismisses the dialog and
                // leaves the current page as it is.
                dialog.setContentView(view);
                dialog.show();
            }else if (now_fragement.equals("index_other")){
                MainPanel.return_page_1.sendMessage(new Message());

            }
        }
        return false;

    }


    private void init() {
        //实例化片段管理器
        fragmentManager = getSupportFragmentManager();
        // One transaction is opened here and committed once by main(); a transaction cannot be
        // committed twice, so any further fragment change needs a fresh beginTransaction().
        fragmentTransaction = fragmentManager.beginTransaction();
        manager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
        requestFocus = (LinearLayout) findViewById(R.id.main_focus);
    }
    //主显示片段
    private void main() {
        //实例化主片段对象
        MainPanel mainPanel = new MainPanel();
        //通过改变布局替换切换片段
        fragmentTransaction.replace(R.id.main_fragement, mainPanel);
        //提交事务
        fragmentTransaction.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only sees touches that no child view consumed, so a press on empty space
        // hides the keyboard and moves focus to main_focus, away from the edited field.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if(this.getCurrentFocus() != null){
                // Both checks are needed: there may be no focused view at all, and a view without
                // a window token has nothing to pass to hideSoftInputFromWindow.
                if (this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(Main.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    requestFocus.requestFocus();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }





}
