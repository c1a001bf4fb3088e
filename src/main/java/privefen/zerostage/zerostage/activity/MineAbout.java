/*
 * Shows one fixed server page, the one with code gywm001, in a WebView, with a progress dialog
 * that stays up until loading reaches 100 percent. The return button closes the activity with a
 * slide-out animation.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.zerostaging.R;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;

public class MineAbout extends Activity implements View.OnClickListener {
    private LinearLayout returnPage;
    private WebView webView;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_about);

        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        webView = (WebView) findViewById(R.id.news_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置支持默认缩放按钮

        settings.setBuiltInZoomControls(true);
        // Loading starts before the progress listener is set and the dialog is shown; WebView
        // delivers its callbacks later on this same thread, so both are in place by then.
        webView.loadUrl(Data.www+"/common/m-arcCont.html?code=gywm001");

        //监听网页加载的进度

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) { //进度条和等于100关闭对话框
                    progressDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        progressDialog.show();
        returnPage = (LinearLayout) findViewById(R.id.page_return);
        returnPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //返回主页面
        if (v.getId() == returnPage.getId()) {
            finish();
            // overridePendingTransition only takes effect right after finish(), so it must stay
            // directly after it.
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }
    }
}
