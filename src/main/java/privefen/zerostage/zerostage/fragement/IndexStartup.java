/*
 * Startup splash screen that picks the first screen to show. onCreateView builds the callback
 * handlers before starting HttpCheckVersion, because that request reports back through
 * successVersionHandler or errorVersionHandler. A newer server version starts UpdateManager.
 * Otherwise main() waits three seconds, then shows IndexNavigation on first launch, auto-logs in
 * from stored credentials, or opens LoAndRe when none are stored. The handlers are built on the UI
 * thread, so their replies run there; the fields hold state that the handlers and main() share.
 */
package privefen.zerostage.zerostage.fragement;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.publishData.Data;
import privefen.zerostage.util.UpdateManager;
import privefen.zerostage.zerostage.activity.LoAndRe;
import privefen.zerostage.zerostage.activity.Main;

/**
 * 程序启动页面     IndexStartup.java
 *
 */
public class IndexStartup extends Fragment{
    /**
     * Public and static, so other classes can post to it; any message shows the exit dialog, whose
     * cancel button starts an update check using the servicePath saved by the last version reply.
     */
    public static Handler successExitHandler; //退出应用

    private Handler successHandler; // 登录成功回调函数
    private Handler errorHandler; // 错误回调函数
    /**
     * Created only in main(), and successHandler reads its JSON result after the login reports
     * success.
     */
    private HttpLoginIndex httpLoginIndex; // 登录

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in init() from the "isFrist" key of "userInfo", defaulting to true, so a fresh
     * install counts as a first launch until main() writes false.
     */
    private boolean isFirst;

    /**
     * Static, so the last credentials read from "userlogin" stay on the class after this fragment
     * is destroyed.
     */
    private static String name;     //登录账号 ， 密码
    private static String password;

    /**
     * Guards against starting HttpLoginIndex a second time if main() runs more than once on the
     * same instance.
     */
    private boolean autoLoginNotStarted = true;

    private privefen.zerostage.myPlug.ProgressDialog progressDialog;

    private View view;

    private HttpCheckVersion httpCheckVersion;
    private Handler successVersionHandler; // 成功回调函数
    private Handler errorVersionHandler; // 错误回调函数

    private UpdateManager mUpdateManager; // 版本更新
    private ProgressDialog pb;

    private HttpGetImgPath httpGetImgPath;

    /**
     * Set only by successVersionHandler; it stays null until a version reply has arrived.
     */
    private String servicePath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.index_startup, container, false);
        // init() runs first so isFirst and preferences are ready before any callback can reach
        // main().
        init();
        // The handlers must exist before the next line, because HttpCheckVersion receives them as
        // constructor arguments.
        handler();
        httpCheckVersion = new HttpCheckVersion(getActivity(),successVersionHandler,errorVersionHandler); // 查看应用版本
        httpCheckVersion.start();
        return view;
    }

    private void handler(){

        successExitHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final Dialog  dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
                dialog.setCancelable(false);
                View view2 = inflater.inflate(R.layout.system_finish_dialog, null);
                TextView cancel = (TextView)view2.findViewById(R.id.detail_index_contact_dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mUpdateManager = new UpdateManager(getActivity());
                        // The same update path used for a newer server version, so choosing cancel
                        // here starts an update check rather than leaving.
                        mUpdateManager.checkUpdateInfo(Data.www + servicePath);
                    }
                });
                TextView play = (TextView)view2.findViewById(R.id.detail_index_contact_dialog_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                dialog.setContentView(view2);
                dialog.show();
            }
        };

        // 版本更新回调函数
        successVersionHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String serviceVersion = bundle.getString("serviceVersion");
                // Both versions arrive as strings and are compared as floats, e.g. "2.1" from the
                // server against "2.0" locally gives 2.1 > 2.0, so the update check starts and the
                // splash flow stops here.
                float sVersion = Float.valueOf(serviceVersion);
                servicePath = bundle.getString("servicePath");
                String localVersion = bundle.getString("localVersion");
                float lVersion = Float.valueOf(localVersion);
                if (sVersion > lVersion) {
                    mUpdateManager = new UpdateManager(getActivity());
                    mUpdateManager.checkUpdateInfo(Data.www + servicePath);
                } else {
                    // An equal or older server version continues with normal startup.
                    main();
                }
            }
        };

        errorVersionHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A failed version check does not block startup; it falls through to the same path
                // as an up-to-date app.
                main();
            }
        };

        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Taken from the login object before the activity switch, and later written to
                // prefs as userID; a missing "userId" key is only printed.
                JSONObject jsonObject = httpLoginIndex.getJsonObject();
                Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                // 切换Activity
                Intent intent = new Intent(getActivity(), Main.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                getActivity().finish();
                // 缓存用户id
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("userlogin", getActivity().MODE_PRIVATE).edit();
                try {
                    editor.putString("userID", jsonObject.getString("userId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editor.commit();
            }
        };
        // 登录错误回调函数
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A failed auto-login sends the user to the login/register screen, the same place
                // main() goes when no credentials are stored.
                Intent intent = new Intent(getActivity(), LoAndRe.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                getActivity().finish();

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused, or it never receives the key events handled
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release opens the dialog, and it consumes that event; the press and
                // all other keys return false and pass on to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final Dialog  dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
                    dialog.setCancelable(false);
                    View view2 = inflater.inflate(R.layout.system_finish_dialog, null);
                    TextView cancel = (TextView)view2.findViewById(R.id.detail_index_contact_dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the dialog in successExitHandler, cancel here only closes the
                            // dialog.
                            dialog.dismiss();
                        }
                    });
                    TextView play = (TextView)view2.findViewById(R.id.detail_index_contact_dialog_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    dialog.setContentView(view2);
                    dialog.show();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * 初始化
     */
    private void init(){
        progressDialog = new privefen.zerostage.myPlug.ProgressDialog(getActivity());
        preferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
        // Note the key name "isFrist"; main() writes the same spelling, so the two must match.
        isFirst = preferences.getBoolean("isFrist",true);
        editor = preferences.edit();
        httpGetImgPath = new HttpGetImgPath(getActivity());
        // Started in parallel with the version check; its result is not awaited anywhere in this
        // class.
        httpGetImgPath.start();
    }

    /**
     * 判断是否为第一次登录程序
     */
    private void main(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // Fixed three-second splash delay, counted from when the version reply
                    // arrives, not from when the screen opened.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The user may have left the app while it waited.
                if (getActivity() == null) {
                    return;
                }
                if (!isFirst) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin", getActivity().MODE_PRIVATE);
                    name = sharedPreferences.getString("phone",null);
                    password = sharedPreferences.getString("password",null);
                    // Both values must be present; LoAndReForget clears them after a password
                    // reset, which sends the next launch down this branch.
                    if (name == null || password == null) {
                        Intent intent = new Intent(getActivity(), LoAndRe.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                        getActivity().finish();
                    } else {
                        if (autoLoginNotStarted) {
                            autoLoginNotStarted = false;
                            httpLoginIndex = new HttpLoginIndex(name,password,getActivity(),successHandler,errorHandler);
                            httpLoginIndex.start();
                        }
                    }
                } else if (isFirst) {
                    IndexNavigation indexNavigation = new IndexNavigation();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
                    fragmentTransaction.replace(R.id.index_fragement, indexNavigation);
                    // The app may be in the background by now, its state saved.
                    fragmentTransaction.commitAllowingStateLoss();
                    SharedPreferences.Editor editor = preferences.edit();
                    // Cleared only after the navigation fragment is committed, so every later
                    // launch takes the auto-login branch.
                    editor.putBoolean("isFrist", false);
                    editor.commit();
                }
            }
        };
        thread.start();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
