/*
 * Loads the instalment periods for one car on a background thread. run() reads the car id from the
 * static StageIndex.carId and posts it as the id form field to the getCarInstalmentPeriod
 * endpoint. It expects the reply to be a top-level JSON array, which it stores for getArray()
 * before sending a message with what 0 to the success handler. Exceptions are printed and reported
 * with an empty message to errorHandler if it is set. A non-200 status is only printed.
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpStageIndexSpinner2 extends Thread {
    private int page;
    private String condition;
    private Context context;
    /**
     * Filled only when a 200 reply parses as a JSON array. It stays null otherwise.
     */
    private JSONArray jsonArray;
    private Handler getInstalmentPeriodtSuccessHandler;
    private Handler errorHandler;
    private String carID;

    public HttpStageIndexSpinner2(Context context, Handler getInstalmentPeriodtSuccessHandler, Handler errorHandler) {
        this.context = context;
        this.getInstalmentPeriodtSuccessHandler = getInstalmentPeriodtSuccessHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        super.run();
        String path = Data.www + "/car/getCarInstalmentPeriod.html";
        HttpPost httpPost = new HttpPost(path);
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is read when the thread runs, so StageIndex.carId must already hold the chosen
        // car before start() is called.
        carID = StageIndex.carId;
        params.add(new BasicNameValuePair("id", carID));
        try {
            org.apache.http.HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);

            // A status other than 200 only prints the code. No message goes to either handler.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // The direct cast to JSONArray throws if the top level of the reply is an object
                // or a plain value. That sends control to the catch and then to errorHandler.
                jsonArray = (JSONArray) jsonParser.nextValue();

                System.out.print(jsonArray);

                if (jsonArray != null) {
                    Message msg = Message.obtain();
                    // The message carries only what 0. The periods themselves are read through
                    // getArray().
                    msg.what = 0;
                    getInstalmentPeriodtSuccessHandler.sendMessage(msg);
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
     * Null until the reply has been parsed. Read it after the success message has been handled.
     */
    public JSONArray getArray() {
        return jsonArray;
    }
}
