/*
 * Shows one web page: the intent's "title" extra goes into the header, and its "url" extra loads
 * into a WebView with JavaScript on. The back control closes the activity with a slide-out
 * animation.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.zerostaging.R;

/**
 * Web page of a home-tab banner or of the special offer, at the "url" extra MainPanelIndexIndex
 * gives, under its "title".
 */
public class Banner1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_index);
        ((TextView) findViewById(R.id.help_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.banner);
        // WebView has JavaScript off by default, so pages that rely on scripts need this.
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        //返回主页面
        findViewById(R.id.page_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so these animations replace the default closing
                // transition.
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });
    }
}
