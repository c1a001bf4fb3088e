/*
 * Runs a keyword car search against the lucene search endpoint on a background thread and hands
 * the result list back through handlers. run() reads the search text from the static
 * SearchPrice.mSearchContent at the moment the thread executes, so that value must be set before
 * start(). It posts a fixed request for the first ten results sorted by carPrice. A 200 response
 * is parsed as a JSON object, and its msg member becomes the array returned by getArray() while
 * the success handler receives what 0. Exceptions and non-200 statuses send an empty message to
 * the error handler when one is set.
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpSearchPrice extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String userID = null;
    private String searchContent = null;
    /**
     * Set from the msg member of a successful response on the worker thread; null until then.
     */
    private JSONArray returnArray;

    public HttpSearchPrice(Context context,
                           Handler successHandler, Handler errorHandler) {
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        super.run();
        // 获取用户信息
        userID = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("userID", null);
        // 创建HttpPost对象。
        String URL_ROOT = Data.www + "/car/searchBylucene.html";;
        HttpPost post = new HttpPost(URL_ROOT);
        // 设置连接超时和 Socket 超时
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                20000);
        // Both timeouts are 20000 ms, so a slow connect or a stalled read fails after 20 seconds
        // and reaches the catch block.
        post.getParams()
                .setParameter(
                        org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                        20000);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // 提供搜索内容
        searchContent = SearchPrice.mSearchContent;

        // 填入各个表单域的值
        parameters.add(new BasicNameValuePair("sort", "carPrice"));
        // page and rows are constants, so every call asks for the first ten matches only; nothing
        // in this class varies them.
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        // The search text is sent as condition; with UTF-8 form encoding a character such as 车
        // goes out as %E8%BD%A6.
        parameters.add(new BasicNameValuePair("condition", searchContent));
        // 创建UrlEncodedFormEntity对象
        HttpEntity formEntity;
        // Everything from encoding through parsing sits in one try, so any failure along the way
        // produces a single error message.
        try {
            // 实体对象,存储了准备发往服务器的数据
            formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            // 将formEntity设置到post之中
            post.setEntity(formEntity);
            // 创建HTTP客户端
            DefaultHttpClient client = new DefaultHttpClient();
            // 执行请求，返回一个响应对象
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
                // The cast expects the top-level response to be a JSON object; an array or
                // malformed text throws and is reported as an error.
                JSONObject array = (JSONObject) lvJsonTokener
                        .nextValue();
                System.out.println(array.toString()+"aaaaaaaaaaaaaa");

                // getJSONArray throws when msg is missing or is not an array, so the success
                // message is sent only when the expected list is present.
                returnArray = array.getJSONArray("msg");
                System.out.print("1111111111111111111111111"+returnArray);
                if (returnArray != null) {
                    // what 0 marks the plain keyword search; the filtered search threads use 1 to
                    // 4, so a shared handler can tell the results apart.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    successHandler.sendMessage(msg);
                }
            } else {
                // A non-200 status is printed, and the error handler is notified.
                System.out.println(httpResponse.getStatusLine()
                        .getStatusCode());
                if (errorHandler != null) {
                    errorHandler.sendMessage(new Message());
                }
            }
        } catch (Exception e) {
            // Failures here are not printed; the error handler receives an empty message with what
            // 0.
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }

    }

    /**
     * Returns the msg list from the last successful run, or null if none has completed.
     */
    public JSONArray getArray() {
        return returnArray;
    }

}
