/*
 * Fetches one filter's option list on a worker thread and keeps the parsed array for getArray. The
 * public constructor binds the displacement path and what 2. The package constructor takes both,
 * so HttpSearchIndexChange reuses the request for gearbox. run posts with 20-second timeouts,
 * treats the whole reply as an array, then sends success a message whose what is the stored value.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * Posts an empty form to the displacement (动力) endpoint on its own thread and keeps the parsed
 * array for getArray; success arrives as what == 2. As in HttpSearchIndexPrice, page and
 * condition are not sent: the options are the same for every search.
 */
// Reply: [{"text":"1.6L及以下","value":"1.6"},{"text":"1.6L-2.0L","value":"2.0"}]
class HttpSearchIndexMl extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String path;	//服务器接口
    /**
     * The displacement list answers with 2 and the gearbox list with 3, so a shared handler can
     * tell them apart.
     */
    private int what;		//成功消息的what
    private JSONArray jsonArray;

    /**
     * page and condition exist only to match the other constructors' shape; neither reaches the
     * request.
     */
    public HttpSearchIndexMl(Context context,
                     Handler successHandler, Handler errorHandler, int page, String condition){
        this(context, successHandler, errorHandler, "/dictionary/displacement.html", 2);
    }

    // HttpSearchIndexChange asks its own list and answers with its own what.
    HttpSearchIndexMl(Context context, Handler successHandler, Handler errorHandler,
                      String path, int what){
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.path = path;
        this.what = what;
    }

    @Override
    public void run() {
        super.run();
        // 创建HttpPost对象。
        HttpPost post = new HttpPost(Data.www + path);
        // 设置连接超时和 Socket 超时
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                20000);
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                20000);
        // The list stays empty, so the body is an empty url-encoded form.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        try {
            HttpEntity formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(post);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获得JSON字符串
                String reString = EntityUtils.toString(httpResponse.getEntity());
                // Here the reply's top level must be an array, unlike HttpSearchIndex, which
                // expects an object. An object throws ClassCastException and goes to the error
                // path.
                jsonArray = (JSONArray) new JSONTokener(reString).nextValue();
                Message msg = Message.obtain();
                msg.what = what;
                successHandler.sendMessage(msg);
            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            // Printed before messaging, so the cause still appears in the console when
            // errorHandler is null.
            System.out.println(e.toString());
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }
    }
    /**
     * Null until a successful reply; read it after the success message with the matching what.
     */
    public JSONArray getArray() {
        return jsonArray;
    }
}
