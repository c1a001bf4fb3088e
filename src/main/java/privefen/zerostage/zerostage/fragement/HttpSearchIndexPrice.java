/*
 * Fetches a JSON array from the dictionary amounts endpoint on a background thread and reports the
 * outcome through Android handlers. The caller builds the thread with a success handler and an
 * error handler, calls start(), and reads the parsed result with getArray() once the success
 * handler receives what 0. The array field is the only state shared between the worker thread and
 * the caller, and it stays null until a 200 response parses as a JSON array. A non-200 status, a
 * network failure or an unparseable body sends an empty message to the error handler instead, when
 * one was supplied.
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

class HttpSearchIndexPrice extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String condition = null;
    private int page = 0;
    /**
     * Written by run() on the worker thread and read by getArray(); it stays null until a
     * successful parse.
     */
    private JSONArray jsonArray;

    public HttpSearchIndexPrice(Context context,
                     Handler successHandler, Handler errorHandler, int page, String condition){
        this.context=context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.page = page;
        this.condition =  condition;
    }
    public HttpSearchIndexPrice(FragmentActivity activity,
                     Handler successHandler, Handler errorHandler) {
    }
    @Override
    public void run() {
        super.run();
        // 创建HttpPost对象。
        String URL_ROOT=Data.www+"/dictionary/amounts.html";
        HttpPost post = new HttpPost(URL_ROOT);
        // 设置连接超时和 Socket 超时
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                20000);
        // Both limits are 20000 ms, so connecting and each wait for response data may each take up
        // to 20 seconds before an exception ends in the catch block.
        post.getParams()
                .setParameter(
                        org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                        20000);
        // The list is never filled, so UrlEncodedFormEntity produces an empty form body and the
        // POST carries only the URL.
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

                JSONTokener lvJsonTokener = new JSONTokener(reString);
                // The cast expects the top-level JSON value to be an array; a JSON object or
                // malformed text throws here, and the catch below reports it to the error handler.
                jsonArray = (JSONArray) lvJsonTokener
                        .nextValue();
                System.out.print(jsonArray);
                if (jsonArray != null) {
                    // The field is assigned before the message goes out, so a handler that calls
                    // getArray() when it gets what 0 reads the new array.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    successHandler.sendMessage(msg);
                }
            } else {
                // A non-200 status prints the code and tells the error handler.
                System.out.println(httpResponse.getStatusLine()
                        .getStatusCode());
                if (errorHandler != null) {
                    errorHandler.sendMessage(new Message());
                }
            }
        } catch (Exception e) {
            // Exceptions from building the entity, executing the request, reading the body or
            // parsing all end here.
            System.out.println(e.toString());
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }
    }
    /**
     * Returns null if run() has not yet completed a successful parse.
     */
    public JSONArray getArray() {
        return jsonArray;
    }
}
