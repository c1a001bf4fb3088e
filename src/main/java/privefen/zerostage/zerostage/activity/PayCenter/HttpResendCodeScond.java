/*
 * Requests another bind-card SMS verification code on a background thread, for the pending
 * operation named by requestno. run() posts requestno as the only form field. It messages the
 * success Handler once a 200 reply parses as a JSON object, and the error Handler on any other
 * status. Callers read the parsed reply through getReturnObject() after the success message.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 绑卡发送验证码
 */
class HttpResendCodeScond extends Thread {
    private String requestno;
    private Context context;
    /**
     * It stays null until a 200 reply has been parsed as a JSON object.
     */
    private JSONObject returnObject;
    private Handler success;
    private Handler error;
    public HttpResendCodeScond(Context context,String requestno,Handler success,Handler error) {
        this.requestno = requestno;
        this.context = context;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        super.run();

        String path  = Data.www+"/yeepay/recharge/bindCardResendsms.html";//重新发送验证码
        HttpPost httpPost = new HttpPost(path);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // No user id or other login data is sent; requestno alone identifies the pending
        // operation.
        params.add(new BasicNameValuePair("requestno",requestno));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // Any top-level value other than a JSON object, or an empty body, throws here and
                // goes to the catch block. Success means only that an object arrived, not what it
                // says.
                returnObject = (JSONObject) jsonParser.nextValue();
                if(returnObject!=null){
                    success.sendMessage(new Message());
                }else {
                    error.sendMessage(new Message());
                }
            }else {
                error.sendMessage(new Message());
            }

        }catch (Exception e){
            System.out.println(e.toString());
        }

    }

    public JSONObject getReturnObject() {
        return returnObject;
    }
}
