/*
 * Runs the car search filtered by price range, level and displacement on a background thread, and
 * delivers the result list through handlers. When the thread runs it copies those three selections
 * and the search text from static fields of SearchPrice, so they must be set before start(). Seven
 * form fields are posted: sort by carPrice, page 1, ten rows, the search text and the three
 * filters. On a 200 response the msg array of the returned JSON object is stored for getArray()
 * and the success handler receives what 3; exceptions send an empty message to the error handler.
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

class HttpSearchPriceMl extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private String userID = null;
    /**
     * Copies of the SearchPrice selections read at the start of run(); mMl feeds the displacement
     * field.
     */
    private String mValue = null;
    private String mRank = null;
    private String mMl = null;
    private String searchContent = null;
    private JSONArray returnArray;

    public HttpSearchPriceMl(Context context,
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
        // 20000 ms for both the socket and the connect timeout gives each phase 20 seconds before
        // an exception is thrown.
        post.getParams()
                .setParameter(
                        org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                        20000);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // 读取选择框的值
        mValue = SearchPrice.mValuePrice;
        mRank = SearchPrice.mValueRank;
        mMl = SearchPrice.mValueMl;

        // 读取搜索内容
        searchContent = SearchPrice.mSearchContent;

        // 填入各个表单域的值
        parameters.add(new BasicNameValuePair("sort", "carPrice"));
        // The request always targets the first page of ten rows; only the search text and filters
        // change between calls.
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        parameters.add(new BasicNameValuePair("condition", searchContent));

        // 填入筛选条件
        parameters.add(new BasicNameValuePair("priceRange", mValue));
        parameters.add(new BasicNameValuePair("level", mRank));
        // displacement is the field this request adds over the level-filtered search; unlike the
        // four-filter search, no gearbox field is sent.
        parameters.add(new BasicNameValuePair("displacement", mMl));

        System.out.print(mValue);
        HttpEntity formEntity;
        try {
            // UTF-8 form encoding turns each non-ASCII character into percent-encoded bytes, e.g.
            // 车 becomes %E8%BD%A6.
            formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            // Blocking call on the worker thread, bounded by the timeouts set above.
            HttpResponse httpResponse = client.execute(post);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // 判断是否请求成功
            if (statusCode == HttpStatus.SC_OK) {
                String reString = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONTokener lvJsonTokener = new JSONTokener(
                        reString);
                // The top-level value must be a JSON object; an array or unparseable text throws
                // into the catch block.
                JSONObject array = (JSONObject) lvJsonTokener
                        .nextValue();
                System.out.println(array.toString()+"aaaaaaaaaaaaaa");

                // getJSONArray throws if msg is absent or not an array, so reaching the success
                // branch means a real list was found.
                returnArray = array.getJSONArray("msg");
                System.out.print("1111111111111111111111111"+returnArray);
                if (returnArray != null) {
                    Message msg = Message.obtain();
                    // what 3 marks the displacement-filtered result for a handler that also serves
                    // the other search threads.
                    msg.what = 3;
                    successHandler.sendMessage(msg);
                }
            } else {
                System.out.println(httpResponse.getStatusLine()
                        .getStatusCode());
            }
        } catch (Exception e) {
            // All exceptions in the request and parsing path end here as an empty message on the
            // error handler.
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }

    }

    /**
     * Null until a response with a msg array has been parsed.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
