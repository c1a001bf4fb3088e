/*
 * Loads the server article named by the "code" extra into the news_content layout's WebView, with
 * the "title" extra as heading. A progress dialog hides the loading until progress reaches 100. A
 * top button becomes visible only while the scroll listener reports the bottom of the page.
 * onClick either finishes with a slide animation or scrolls the page back up.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerostaging.R;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.model.WebViewScroll;

public class NewsRight2 extends Activity implements View.OnClickListener {
    private LinearLayout returnPage;
    private WebViewScroll webView;

    private ProgressDialog progressDialog;
    private TextView title;
    private RelativeLayout return_top;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_content);

        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        title = (TextView) findViewById(R.id.help_title);
        // When the "title" extra is absent, getStringExtra yields null and the heading is left
        // empty.
        title.setText(getIntent().getStringExtra("title"));
        webView = (WebViewScroll) findViewById(R.id.news_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置支持默认缩放按钮

        settings.setBuiltInZoomControls(true);
        // The URL is built by plain concatenation, so code k1 requests Data.www +
        // "/common/m-arcCont.html?code=k1", and a missing code adds the word null.
        webView.loadUrl(Data.www+"/common/m-arcCont.html?code="+getIntent().getStringExtra("code"));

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

        // Showing the dialog after loadUrl still works, since the asynchronous load only reports
        // progress later on the main thread.
        progressDialog.show();
        returnPage = (LinearLayout) findViewById(R.id.page_return);
        returnPage.setOnClickListener(this);

        return_top = (RelativeLayout) findViewById(R.id.return_top);
        // Registered on this activity like returnPage, and onClick distinguishes the two by their
        // ids.
        return_top.setOnClickListener(this);

        //设置网页滚动监听，控制置顶按钮的显示与隐藏
        webView.setOnScrollToBottomListener(new WebViewScroll.OnScrollToBottomListener() {
            @Override
            public void toBottom(boolean isBottom) {
                if (isBottom){
                    return_top.setVisibility(View.VISIBLE);//显示置顶按钮
                }else {
                    return_top.setVisibility(View.GONE);//隐藏置顶按钮
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        //返回主页面
        if (v.getId() == returnPage.getId()) {
            finish();
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }else if (v.getId() == return_top.getId()) {//返回到顶部
            // Scrolls the WebView back to its top left corner.
            webView.scrollTo(0,0);
        }
    }
}
