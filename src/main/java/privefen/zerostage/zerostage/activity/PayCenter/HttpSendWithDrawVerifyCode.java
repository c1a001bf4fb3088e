/*
 * Asks the server, on a background thread, to send a withdrawal verification code to the current
 * user. run() posts only the saved user id. The call counts as successful only when the JSON reply
 * has "success" equal to "true". Every other outcome, including non-200 statuses and exceptions,
 * sends an empty Message to the error Handler. After any reply that parsed as an object, the
 * parsed reply can be read through getReturnObject().
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 发送提现验证码
 */
class HttpSendWithDrawVerifyCode extends Thread {
    private String userId;
    private Context context;
    /**
     * Set as soon as a 200 body parses as an object, before "success" is checked, so it also holds
     * rejected replies.
     */
    private JSONObject returnObject;
    private Handler success;
    private Handler error;
    public HttpSendWithDrawVerifyCode(Context context,Handler success,Handler error) {
        this.context = context;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // Null when no "userID" was saved; the request is still sent.
        userId = sharedPreferences.getString("userID",null);

        String path  = Data.www+"/withdraw/sendWithDrawVerifyCode.html";
        HttpPost httpPost = new HttpPost(path);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userId));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                returnObject = (JSONObject) jsonParser.nextValue();
                // getString coerces a boolean true to "true". A reply without "success" throws and
                // is reported through the catch block, the same as a network failure.
                if(returnObject.getString("success").equals("true")){
                    success.sendMessage(new Message());
                }else {
                    error.sendMessage(new Message());
                }
            }else {
                error.sendMessage(new Message());
            }

        }catch (Exception e){
            System.out.println(e.toString());
            error.sendMessage(new Message());
        }

    }

    public JSONObject getReturnObject() {
        return returnObject;
    }
}
