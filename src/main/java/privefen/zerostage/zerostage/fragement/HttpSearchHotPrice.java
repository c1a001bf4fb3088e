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
 * The same keyword search as HttpSearchHot (sorted by hits), narrowed by the price filter.
 * HttpSearchHotRank, HttpSearchHotMl and HttpSearchHotChange each add one more filter; the
 * success message's what is the number of filters sent (1 to 4).
 */
// Reply: {"msg":[{"id":"1","logo":"/car/1.png","monthePayment":"2300.50","carPrice":"120000","carSerialName":"朗逸","year":"2016款","carTypeName":"1.6L 自动舒适版"}]}
class HttpSearchHotPrice extends Thread {
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Context context = null;
    private int filters;	//筛选条件的个数
    private JSONArray returnArray;

    public HttpSearchHotPrice(Context context,
                              Handler successHandler, Handler errorHandler) {
        this(context, successHandler, errorHandler, 1);
    }

    HttpSearchHotPrice(Context context, Handler successHandler, Handler errorHandler, int filters) {
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.filters = filters;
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
        // The text and the filter values are read from SearchHot's static fields when the thread
        // runs.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("sort", "hit"));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        parameters.add(new BasicNameValuePair("condition", SearchHot.mSearchContent));
        // 填入筛选条件
        String[] names = {"priceRange", "level", "displacement", "gearbox"};
        String[] values = {SearchHot.mValuePrice, SearchHot.mValueRank, SearchHot.mValueMl, SearchHot.mValueChange};
        for (int i = 0; i < filters; i++) {
            parameters.add(new BasicNameValuePair(names[i], values[i]));
        }
        try {
            HttpEntity formEntity = new UrlEncodedFormEntity(parameters, "utf-8");
            post.setEntity(formEntity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(post);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String reString = EntityUtils.toString(httpResponse.getEntity());
                JSONObject array = (JSONObject) new JSONTokener(reString).nextValue();
                returnArray = array.getJSONArray("msg");
                Message msg = Message.obtain();
                msg.what = filters;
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

    public JSONArray getArray() {
        return returnArray;
    }
}
