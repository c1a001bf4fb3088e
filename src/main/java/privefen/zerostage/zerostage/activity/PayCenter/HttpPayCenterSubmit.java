/*
 * Sets the user's payment password on a background thread and turns the JSON reply into a Handler
 * message. It posts the stored user id, the phone number, the new payment password and the SMS
 * verification code as plain form fields. Unlike the other request threads in this package,
 * failure messages carry a Bundle with a "message" string, so the error Handler can show the text
 * directly. That text comes from the server's "msg" field, or is a fixed text when an exception
 * occurs.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpPayCenterSubmit extends Thread{
    private String phone;//手机号
    private String paymentPwd;//支付密码
    private String verifyCode;//验证码
    private String userID;
    private Context context;
    private Handler success;
    private Handler error;
    public HttpPayCenterSubmit(String phone,String paymentPwd,String verifyCode,Context context,Handler success,Handler error)
    {
        this.phone=phone;
        this.paymentPwd=paymentPwd;
        this.verifyCode=verifyCode;
        this.context=context;
        this.success=success;
        this.error = error;
    }
    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // Read on the worker thread. It is null when no "userID" was saved under "userlogin".
        userID = sharedPreferences.getString("userID",null);
        String Url = Data.www+"/user/setPaymentPassword.html";
        HttpPost httpPost = new HttpPost(Url);
        // Both limits are in milliseconds. A connect, or a stalled read, that takes longer than 20
        // seconds throws and is reported through the catch block with the fixed text.
        httpPost.getParams().setParameter("http.connection.timeout", 20000); //设置连接超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);//设置数据超时
        // These are separate form fields, not a single JSON model string as in the recharge
        // requests.
        List<NameValuePair>params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userID));
        params.add(new BasicNameValuePair("mobile",phone));
        params.add(new BasicNameValuePair("paymentPwd",paymentPwd));
        params.add(new BasicNameValuePair("verifyCode",verifyCode));
        try{
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                System.out.println(result);
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                // getString coerces a boolean, so both {"success":true} and {"success":"true"}
                // count as success. A reply with no "success" key throws and falls into the catch
                // block.
                if (person.getString("success").equals("true")) {
                    if(success!=null) {
                        success.sendMessage(new Message());
                    }
                } else {
                    // For example, {"success":false,"msg":"..."} sends the error Handler a Message
                    // whose Bundle holds that msg under "message". A reply with no "msg" throws
                    // instead, and the catch block's fixed text is sent.
                    String messageStr =  person.getString("msg");
                   Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("message",messageStr);
                    message.setData(data);
                    if(error!=null) {
                        error.sendMessage(message);
                    }
                }
            }
        }catch (Exception e){
            // Any exception, whether from the network, the encoding or the JSON parsing, is
            // reported with the same fixed text under the "message" key.
            System.out.println(e.toString());
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("message","修改密码超时");
            message.setData(data);
            if(error!=null) {
                error.sendMessage(message);
            }
        }

    }
}
