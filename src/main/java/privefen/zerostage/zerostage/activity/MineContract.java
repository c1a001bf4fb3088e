/*
 * Fetches a contract template in the background and renders its HTML in a WebView. onCreate
 * prepares the view and shows the progress dialog, builds the two Handlers, then starts
 * HttpContract with them. That order matters, because the thread receives the Handler references
 * when it is constructed and would get nulls if handler() ran later. On success, the handler reads
 * templateContent from the object HttpContract holds and loads it. On error, a toast says there is
 * no information for now.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.zerostaging.R;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;

public class MineContract extends Activity implements View.OnClickListener {
    private LinearLayout returnPage;

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the success handler reads the reply back from it with getObject().
     */
    private HttpContract httpContract;
    private Handler success;
    private Handler error;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_content);
        init();
        handler();
        httpContract = new HttpContract(this,success,error);
        httpContract.start();

    }

    private void handler() {
        success = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               JSONObject jsonObject =  httpContract.getObject();
                System.out.print("000000000000000000000000000000000000000000000000"+jsonObject);
                try {
                    // If templateContent is missing, the JSONException jumps past both load calls
                    // and the dismiss below.
                    String html = jsonObject.getString("templateContent");
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    webView.loadData(html, "text/html", "UTF-8");
                    // This load replaces the one above. Through a base URL the HTML goes as it is,
                    // so a "#" or "%" in it doesn't cut it short.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Registered after the load calls but still in time, since WebView reports
                // progress later on this same thread.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress == 100) { //进度条和等于100关闭对话框
                            progressDialog.dismiss();
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
            }
        };
        error = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MineContract.this, "暂时没有信息!", Toast.LENGTH_SHORT).show();
            }
        };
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

        // Shown before the request is even started, so it covers the whole fetch.
        progressDialog.show();
        returnPage = (LinearLayout) findViewById(R.id.page_return);
        returnPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //返回主页面
        if (v.getId() == returnPage.getId()) {
            finish();
            // Placed right after finish() because the slide animation only applies when it is set
            // at that point.
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }
    }
}
