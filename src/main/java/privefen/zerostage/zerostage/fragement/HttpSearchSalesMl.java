/*
 * Runs a car search on a background thread with the keyword plus three filters: price range, level
 * and displacement. run() copies these from static fields of SearchSales when it starts and posts
 * them with fixed paging (page 1, 10 rows, sorted by sellcount). The "msg" array from the JSON
 * reply is stored for getArray(), and successHandler gets a message with what 3. Any exception
 * sends an empty message to errorHandler if one is set. A non-200 reply only prints its status.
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

class HttpSearchSalesMl extends Thread {
    /**
     * Written on the worker thread only after a 200 reply parses. It stays null on any earlier
     * failure.
     */
    private JSONArray returnArray;
    private Context context;
    private Handler successHandler;
    private Handler errorHandler;
    private String userID;
    private String mValue = null;
    private String mRank = null;
    private String mMl = null;
    private String searchContent = null;


    public HttpSearchSalesMl(Context context, Handler successHandler, Handler errorHandler) {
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
        // The values are taken from SearchSales at run time, so they must be set before start().
        // Later changes do not reach this request.
        mValue = SearchSales.mValuePrice;
        mRank = SearchSales.mValueRank;
        mMl = SearchSales.mValueMl;
        searchContent = SearchSales.mSearchContent;
        params.add(new BasicNameValuePair("sort", "sellcount"));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("rows", "10"));
        // The keyword goes out as condition. The filters follow: price as priceRange, rank as
        // level and ml as displacement. Unlike the four-filter search, no gearbox field is sent.
        params.add(new BasicNameValuePair("condition", searchContent));
        params.add(new BasicNameValuePair("priceRange", mValue));
        params.add(new BasicNameValuePair("level", mRank));
        params.add(new BasicNameValuePair("displacement", mMl));
        System.out.print(mValue);
        try {
            org.apache.http.HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // Only 200 leads to parsing. Other codes are printed and neither handler is told.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // If the body is not a JSON object the cast throws. The catch then reports the
                // failure through errorHandler.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                System.out.println(jsonObject.toString() + "aaaaaaaaaaaaaa");
                // A missing or non-array "msg" makes getJSONArray throw JSONException, which the
                // catch handles.
                returnArray = jsonObject.getJSONArray("msg");

                System.out.print("1111111111111111111111111" + returnArray);

                if (returnArray != null) {
                    Message msg = Message.obtain();
                    // Among these search threads, 3 is the code used only by the displacement
                    // variant. A handler shared between them can branch on it.
                    msg.what = 3;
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
     * Returns null until a reply has been parsed. Intended to be read once the what 3 message
     * arrives.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
