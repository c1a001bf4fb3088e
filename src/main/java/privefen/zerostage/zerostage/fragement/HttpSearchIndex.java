/*
 * Posts the search page's form to the lucene search endpoint on a worker thread and keeps the
 * reply's "msg" array for getArray. run calls form, so subclasses such as HttpSearchHotPrice
 * override it to send other fields while reusing the url, timeouts and parsing. The success
 * message carries the what given to the constructor, which lets one handler tell this list apart
 * from the filter-option lists. Exceptions go to the error handler when it is not null.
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

/**
 * The result list of the search page: the keyword search in the order SearchIndex.mSort names,
 * narrowed by the four filters the page holds. Success arrives as what == 4.
 */
// Reply: {"msg":[{"id":"1","logo":"/car/1.png","monthePayment":"2300.50","carPrice":"120000","carSerialName":"朗逸","year":"2016款","carTypeName":"1.6L 自动舒适版"}]}
class HttpSearchIndex extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private JSONArray returnArray;
    /**
     * Fixed at construction: the public constructor uses 4, and subclasses pass their filter
     * count.
     */
    private final int what;

    public HttpSearchIndex(Context context,
                           Handler successHandler, Handler errorHandler) {
        // what 0 to 3 belong to the four filter lists.
        this(context, successHandler, errorHandler, 4);
    }

    /**
     * Package-private so that only subclasses in this package choose another what.
     */
    HttpSearchIndex(Context context, Handler successHandler, Handler errorHandler, int what) {
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.what = what;
    }

    /**
     * The search's form: the sort, the text and the filters, read from SearchIndex's static fields
     * when the thread runs.
     */
    List<NameValuePair> form() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // These static fields are read when the thread runs and calls form, not when it is built,
        // so a filter changed after construction but before start is still sent.
        parameters.add(new BasicNameValuePair("sort", SearchIndex.mSort));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        parameters.add(new BasicNameValuePair("condition", SearchIndex.searchContent));
        // 填入筛选条件
        parameters.add(new BasicNameValuePair("priceRange", SearchIndex.mValuePrice));
        parameters.add(new BasicNameValuePair("level", SearchIndex.mValueRank));
        parameters.add(new BasicNameValuePair("displacement", SearchIndex.mValueMl));
        parameters.add(new BasicNameValuePair("gearbox", SearchIndex.mValueChange));
        return parameters;
    }

    @Override
    public void run() {
        super.run();
        String URL_ROOT = Data.www + "/car/searchBylucene.html";
        HttpPost post = new HttpPost(URL_ROOT);
        // 设置连接超时和 Socket 超时
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                20000);
        post.getParams().setParameter(
                org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
                20000);
        try {
            // form() dispatches to a subclass override when there is one, so only the fields
            // change between the search page and the hot search.
            HttpEntity formEntity = new UrlEncodedFormEntity(form(), "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(post);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String reString = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = (JSONObject) new JSONTokener(reString).nextValue();
                // getJSONArray throws when "msg" is missing or not an array. The catch then
                // reports an error, and returnArray keeps its earlier value, which is null on a
                // first run.
                returnArray = jsonObject.getJSONArray("msg");
                // Only what is set; the rows themselves travel through getArray, not in the
                // message.
                Message msg = Message.obtain();
                msg.what = what;
                successHandler.sendMessage(msg);
            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            if (errorHandler != null) {
                errorHandler.sendMessage(new Message());
            }
        }
    }

    /**
     * Null until a reply has been parsed; read it in the success handler, after the message
     * arrives.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
