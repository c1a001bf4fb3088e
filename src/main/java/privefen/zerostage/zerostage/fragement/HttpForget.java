/*
 * Worker thread that posts the phone number, the password as given and the SMS code to the reset
 * endpoint. If the reply's "success" is "true", it sends an empty message to the success handler.
 * Otherwise the server's "msg", or a fixed timeout text when anything throws, goes to the error
 * handler under "message". Callers start() it and wait for one of the two handlers.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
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

/**
 * 用短信验证码重设登录密码（忘记密码、修改密码共用）
 */
// Reply: {"success":"true"}, or {"success":"false","msg":"验证码错误"}
class HttpForget extends Thread{
    private String phone;//手机号
    private String password;//MD5加密后的新密码
    private String verifyCode;//验证码
    private Context context;
    private Handler success;
    private Handler error;
    public HttpForget(String phone,String password,String verifyCode,Context context,Handler success,Handler error)
    {
        this.phone=phone;
        this.password=password;
        this.verifyCode=verifyCode;
        this.context=context;
        this.success=success;
        this.error = error;
    }
    @Override
    public void run() {
        super.run();
        String Url = Data.www+"/user/forgetPassword.html";
        HttpPost httpPost = new HttpPost(Url);
        // Connect and read waits are 20 000 ms each; when either one expires, the exception lands
        // in the catch block and the user gets the timeout text.
        httpPost.getParams().setParameter("http.connection.timeout", 20000); //设置连接超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);//设置数据超时
        List<NameValuePair>params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile",phone));
        params.add(new BasicNameValuePair("password",password));
        params.add(new BasicNameValuePair("verifyCode",verifyCode));
        String messageStr;
        try{
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            // With any other status the thread ends here, and neither handler hears anything.
            if(response.getStatusLine().getStatusCode() != 200) {
                return;
            }
            String result = EntityUtils.toString(response.getEntity());
            JSONObject person = (JSONObject) new JSONTokener(result).nextValue();
            // A reply without "success" makes getString throw, which is caught and reported as the
            // timeout text.
            if (person.getString("success").equals("true")) {
                if(success!=null) {
                    success.sendMessage(new Message());
                }
                return;
            }
            // Only a false reply gets here; a missing "msg" throws, and the timeout text takes its
            // place.
            messageStr = person.getString("msg");
        }catch (Exception e){
            System.out.println(e.toString());
            // Network, encoding and JSON failures all get this same text, so the user cannot tell
            // them apart.
            messageStr = "修改密码超时";
        }
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("message",messageStr);
        message.setData(data);
        // A null error handler means the failure text is dropped.
        if(error!=null) {
            error.sendMessage(message);
        }
    }
}
