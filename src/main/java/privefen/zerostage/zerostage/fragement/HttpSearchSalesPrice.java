/*
 * Runs a car search on a background thread with the keyword and a price range as the only filter.
 * run() reads both from static fields of SearchSales at the moment it runs and posts them as a
 * UTF-8 form to the lucene search endpoint with fixed paging. The "msg" array of the JSON reply is
 * stored for getArray(), and successHandler receives a message with what 1. An exception anywhere
 * in the request or parsing sends an empty message to errorHandler if it exists. A non-200 status
 * is only printed.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

class HttpSearchSalesPrice extends Thread {

    /**
     * Set only after a 200 reply has been parsed on the worker thread. It remains null otherwise.
     */
    private JSONArray returnArray;
    private Context context;
    private Handler successHandler;
    private Handler errorHandler;
    private String userID;
    private String mValue = null;
    private String searchContent = null;


    public HttpSearchSalesPrice(Context context, Handler successHandler, Handler errorHandler) {
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sp = context.getSharedPreferences("userlogin", context.MODE_PRIVATE);
        userID = sp.getString("userID", null);
        String path = Data.www + "/car/searchBylucene.html";
        HttpPost httpPost = new HttpPost(path);
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Price and keyword are read from SearchSales when run() starts, so they must be assigned
        // before start() is called.
        mValue = SearchSales.mValuePrice;
        searchContent = SearchSales.mSearchContent;
        // Same fixed paging as the other searches (page 1, 10 rows, sorted by sellcount). The
        // price filter is sent as priceRange after the keyword.
        params.add(new BasicNameValuePair("sort", "sellcount"));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("rows", "10"));
        params.add(new BasicNameValuePair("condition", searchContent));
        params.add(new BasicNameValuePair("priceRange", mValue));
        System.out.print(mValue);
        try {
            org.apache.http.HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // Non-200 responses only print the status code. No message goes to either handler in
            // that case.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // A reply that is not a JSON object makes this cast throw. The catch then sends
                // the error message.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                System.out.println(jsonObject.toString() + "aaaaaaaaaaaaaa");
                // getJSONArray throws when "msg" is missing or is not an array, so that case also
                // ends in the catch.
                returnArray = jsonObject.getJSONArray("msg");

                System.out.print("1111111111111111111111111" + returnArray);

                if (returnArray != null) {
                    Message msg = Message.obtain();
                    // Among these search threads, 1 is the code used only by the price-only
                    // variant. A shared handler can tell this result from the others by it.
                    msg.what = 1;
                    successHandler.sendMessage(msg);
                }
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
     * Null until the reply is parsed. Read it after the what 1 message has arrived.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
