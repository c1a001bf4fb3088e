/*
 * Loads the down payment percentage options on a background thread. run() posts an empty form to
 * the downPaymentsPercent endpoint and expects the reply body to be a top-level JSON array. It
 * stores that array for getArray() and sends a message with what 0 to the success handler. An
 * exception is printed and reported with an empty message to errorHandler, if one was given. Any
 * status other than 200 is only printed.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpStageIndexSpinner extends Thread {
    private int page;
    private String condition;
    private Context context;
    /**
     * Set only when a 200 reply parses as a JSON array. It stays null otherwise.
     */
    private JSONArray jsonArray;
    private Handler getDownPaymentSuccessHandler;
    private Handler errorHandler;

    public HttpStageIndexSpinner(Context context, Handler getDownPaymentSuccessHandler, Handler errorHandler) {
        this.context = context;
        this.getDownPaymentSuccessHandler = getDownPaymentSuccessHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        super.run();
        String path = Data.www + "/dictionary/downPaymentsPercent.html";
        HttpPost httpPost = new HttpPost(path);
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        // The list stays empty, so the request is sent with a form body that carries no fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            org.apache.http.HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);

            // Only 200 is parsed. Other statuses are printed, and neither handler is told.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // The reply is cast straight to JSONArray. A body whose top level is an object or
                // a plain value throws ClassCastException, and the catch sends the error message.
                jsonArray = (JSONArray) jsonParser.nextValue();

                System.out.print(jsonArray);

                if (jsonArray != null) {
                    Message msg = Message.obtain();
                    // The what 0 value is the only information the success message carries. The
                    // data itself is read through getArray().
                    msg.what = 0;
                    getDownPaymentSuccessHandler.sendMessage(msg);
                }
            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            if (errorHandler != null) {
                Message message = new Message();
                errorHandler.sendMessage(message);
            }
        }
    }

    /**
     * Returns null until the reply has been parsed. Read it after the what 0 message arrives.
     */
    public JSONArray getArray() {
        return jsonArray;
    }
}
