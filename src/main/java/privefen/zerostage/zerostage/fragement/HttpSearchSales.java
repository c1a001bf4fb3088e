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

class HttpSearchSales extends Thread {
    private String content = "";
    /**
     * Written only on the worker thread, after a 200 reply has parsed. It stays null before that
     * and after any failure that comes earlier.
     */
    private JSONArray returnArray;
    private Context context;
    private Handler successHandler;
    private Handler errorHandler;
    private String userID;
    private String searchContent = null;


    public HttpSearchSales(Context context, Handler successHandler, Handler errorHandler) {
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
        // The keyword is read when the thread runs, not when it is built, so
        // SearchSales.mSearchContent must already hold the text when start() is called.
        searchContent = SearchSales.mSearchContent;
        // Sort order, page and page size are fixed: first page, 10 rows, ordered by sellcount.
        // Only the condition changes from one search to the next.
        params.add(new BasicNameValuePair("sort", "sellcount"));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("rows", "10"));
        params.add(new BasicNameValuePair("condition", searchContent));
        try {
            org.apache.http.HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // For any other status the code is only printed. Neither handler receives a message,
            // so a caller waiting on one hears nothing.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // The cast throws ClassCastException if the reply body is not a JSON object. The
                // catch below turns that into an error message.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                System.out.println(jsonObject.toString() + "aaaaaaaaaaaaaa");
                // getJSONArray throws JSONException when "msg" is missing or is not an array. That
                // also ends in the catch block rather than the success path.
                returnArray = jsonObject.getJSONArray("msg");

                System.out.print("1111111111111111111111111" +returnArray);

                if (returnArray != null) {
                    Message msg = Message.obtain();
                    msg.what = 0;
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
     * Returns null until a reply has been parsed, so read it after the what 0 message arrives.
     */
    public JSONArray getArray() {
        return returnArray;
    }
}
