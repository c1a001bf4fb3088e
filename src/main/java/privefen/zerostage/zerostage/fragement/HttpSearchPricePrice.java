/*
 * Runs the car search filtered by price range only, on a background thread, and reports the
 * matching list through handlers. run() takes the price selection and the search text from static
 * fields of SearchPrice when it executes, so they must hold the user's choices before start().
 * Five form fields are posted: the fixed sort, page and rows, the search text and priceRange. On a
 * 200 response the msg array of the JSON object is kept for getArray() and the success handler
 * gets what 1; exceptions send an empty message to the error handler.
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

class HttpSearchPricePrice extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String userID = null;
    /**
     * Copy of SearchPrice.mValuePrice taken when run() starts, sent as priceRange.
     */
    private String mValue = null;
    private String searchContent = null;
    private JSONArray returnArray;

    public HttpSearchPricePrice(Context context,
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
        // Both timeouts are 20000 ms, so each of connecting and reading fails after 20 seconds.
        post.getParams()
                .setParameter(
                        org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                        20000);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // 读取选择框的值
        mValue = SearchPrice.mValuePrice;

        // 读取搜索内容
        searchContent = SearchPrice.mSearchContent;

        // 填入各个表单域的值
        parameters.add(new BasicNameValuePair("sort", "carPrice"));
        // Fixed paging: page 1 with 10 rows, sorted by carPrice through the sort field above.
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        parameters.add(new BasicNameValuePair("condition", searchContent));

        // 填入筛选条件
        parameters.add(new BasicNameValuePair("priceRange", mValue));

        System.out.print(mValue);
        HttpEntity formEntity;
        // One try covers encoding, sending, reading and parsing, so any of these failing yields a
        // single error message.
        try {
            formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            // Runs synchronously on this thread and may block up to the configured timeouts.
            HttpResponse httpResponse = client.execute(post);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // 判断是否请求成功
            if (statusCode == HttpStatus.SC_OK) {
                String reString = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONTokener lvJsonTokener = new JSONTokener(
                        reString);
                // The cast requires a JSON object at the top level; anything else throws and is
                // reported as an error.
                JSONObject array = (JSONObject) lvJsonTokener
                        .nextValue();
                System.out.println(array.toString()+"aaaaaaaaaaaaaa");

                // A missing or non-array msg throws here, so the success branch only runs with a
                // parsed list.
                returnArray = array.getJSONArray("msg");
                System.out.print("1111111111111111111111111"+returnArray);
                if (returnArray != null) {
                    Message msg = Message.obtain();
                    // what 1 separates the price-filtered result from the other searches that may
                    // share the same handler.
                    msg.what = 1;
                    successHandler.sendMessage(msg);
                }
            } else {
                System.out.println(httpResponse.getStatusLine()
                        .getStatusCode());
            }
        } catch (Exception e) {
            // The exception is not printed; the error handler only receives an empty message.
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }

    }

    /**
     * Returns the list from the last successful run, or null.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
