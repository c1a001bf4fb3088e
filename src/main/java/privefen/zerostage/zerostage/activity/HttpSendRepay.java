/*
 * A one-shot thread that posts the stored userId and the comma-separated periods as a UTF-8 form
 * to /plan/repay.html. When the reply's success is "true", it sends an empty Message to success.
 * When success is anything else, it sends the server's msg text to error under "message"; any
 * exception sends "支付超时" there instead. Each run messages at most one of the two handlers.
 */
package privefen.zerostage.zerostage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * Background thread that pays the chosen periods from the stored user's balance, once the payment
 * password has been checked. A refusal carries the server's text under "message".
 */
// Reply: {"success":"true"}, or {"success":"false","msg":"余额不足"}
class HttpSendRepay extends Thread {

    private String reperiods;
    private Context context;
    private String userID;
    private Handler success;
    private Handler error;

    public HttpSendRepay(String reperiods,Context context,Handler success,Handler error) {
        this.reperiods=reperiods;
        this.context=context;
        this.success=success;
        this.error=error;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences=context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        // Read inside run, so the login saved at that moment is used even if the thread was
        // created earlier.
        userID=sharedPreferences.getString("userID",null);

        String url = Data.www+"/plan/repay.html";
        HttpPost httpPost = new HttpPost(url);
        httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userID));
        params.add(new BasicNameValuePair("reperiods",reperiods));//选中的期数，以逗号分隔
        // Set on both failure paths below, so it always has a value when the error message is
        // built.
        String messageStr;
        try{
            HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse=client.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode()!=200){
                return;
            }
            String result = EntityUtils.toString(httpResponse.getEntity());
            JSONObject returnObject = (JSONObject) new JSONTokener(result).nextValue();
            // The success path returns at once, so the error message below is never sent after it.
            if(returnObject.getString("success").equals("true")){
                success.sendMessage(new Message());
                return;
            }
            // A refusal must carry msg; if msg is missing, getString throws and the catch's text
            // is sent instead.
            messageStr = returnObject.getString("msg");
        }catch (Exception e){
            // Every exception, not only a timeout, is reported with this text, including an
            // unreachable server or a reply that cannot be parsed.
            messageStr = "支付超时";
        }
        Message message = new Message();
        Bundle data = new Bundle();
        // Receivers read the text with getData().getString("message").
        data.putString("message",messageStr);
        message.setData(data);
        // Sent from this background thread; the handler delivers it on its own looper.
        error.sendMessage(message);
    }
}
