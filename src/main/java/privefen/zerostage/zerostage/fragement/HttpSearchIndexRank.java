/*
 * Fetches the car level list as a JSON array from the dictionary endpoint on a background thread
 * and signals the result through handlers. The caller passes in a success handler and an error
 * handler and calls start(). When the success handler receives what 1, getArray() returns the
 * parsed list. A non-200 status, an exception or a body that is not a JSON array sends an empty
 * message to the error handler, if one is set. The rankArray field is written on the worker thread
 * and read by the caller afterwards, and it stays null until a 200 response parses.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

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

class HttpSearchIndexRank extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String condition = null;
    private int page = 0;
    /**
     * Holds the parsed level list; it is set only on the worker thread and stays null until a 200
     * response parses as an array.
     */
    private JSONArray rankArray;
    public HttpSearchIndexRank(Context context,
                               Handler successHandler, Handler errorHandler, int page, String condition){
        this.context=context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.page = page;
        this.condition =  condition;
    }

    public HttpSearchIndexRank(FragmentActivity activity,
                               Handler successHandler, Handler errorHandler) {
    }
    @Override
    public void run() {
        super.run();
        // 创建HttpPost对象。
        String URL_ROOT=Data.www+"/dictionary/car_level.html";
        HttpPost post = new HttpPost(URL_ROOT);
        // 设置连接超时和 Socket 超时
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                20000);
        // Connect and socket timeouts are both 20000 ms, i.e. 20 seconds, and expiry throws into
        // the catch block.
        post.getParams()
                .setParameter(
                        org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                        20000);
        // No fields are added, so the request body is an empty url-encoded form.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // 创建UrlEncodedFormEntity对象
        HttpEntity formEntity;
        try {
            formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(post);
            // 获得响应状态
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // 判断是否请求成功
            if (statusCode == HttpStatus.SC_OK) {
                // 获得JSON字符串
                String reString = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONTokener lvJsonTokener = new JSONTokener(
                        reString);
                // A top-level JSON object or text that does not parse causes an exception here
                // instead of a result, and the error handler is told.
                rankArray = (JSONArray) lvJsonTokener
                        .nextValue();
                System.out.print(rankArray);
                if (rankArray != null) {
                    // what 1 lets a handler shared with the amounts request (which uses what 0)
                    // tell the level list apart.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    successHandler.sendMessage(msg);
                }
            } else {
                // A non-200 response is printed, and the error handler is told.
                System.out.println(httpResponse.getStatusLine()
                        .getStatusCode());
                if (errorHandler != null) {
                    errorHandler.sendMessage(new Message());
                }
            }
        } catch (Exception e) {
            // Any failure in the request, the body read or the JSON parse is printed and then
            // forwarded as an empty message.
            System.out.println(e.toString());
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }
    }

    /**
     * Meaningful only after the success handler has received what 1; before that it returns null.
     */
    public JSONArray getArray() {
        return rankArray;
    }
}
