/*
 * Asks the server on a background thread whether the logged-in user has set a payment password,
 * then reports the answer to one of two handlers. run reads the user ID from the "userlogin"
 * preferences and posts it as a form field. It parses the reply as a JSON object and stores it in
 * returnObject before sending an empty message. Because the messages carry no data, the receiver
 * must call getObject on this same instance once its handler fires. The field is written on the
 * worker thread and read on the handler's thread.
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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 这是一个线程类 这里功能是通过这个类发送HttpPost请求，查询用户是否设置了支付密码
 * */
class HttpIsPwd extends  Thread {

    private Context context;
    private String userID;
    private Handler success;
    private Handler error;//请求成功和失败时分别通知的handler


    //定义了一个JSONObject变量
    private  JSONObject returnObject;

    /**
     * 构造函数，传入context和成功、失败两个handler
     * */
    public HttpIsPwd(Context context,Handler success,Handler error){
        this.context = context;
        this.success = success;
        this.error = error;
    }

    /**
     * 重写Thread的方法
     * */
    @Override
    public void run() {
        //调用了父类的run()方法
        super.run();
        // When no user ID was saved the value is null, and the request is still sent with it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);
        System.out.println(userID);
        String path =Data.www+"/user/findPaymentPwd.html";

        HttpPost httpPost = new HttpPost(path);
        // Both limits are 20000 ms, so connecting and each read wait at most 20 seconds before the
        // resulting exception sends the error message.
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userId", userID));
        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(requestEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // Any status other than 200 is only printed, and neither handler is told, so a caller
            // waiting for a message receives none.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /**
                 * 读返回数据
                 * */
                String strResult = EntityUtils.toString(httpResponse.getEntity());

                System.out.println(strResult);
                /**把json字符串转换成json对象*/
                JSONTokener jsonParser = new JSONTokener(strResult);
                // A reply that is not a JSON object fails this cast and lands in the catch, which
                // sends the error message.
                returnObject = (JSONObject) jsonParser.nextValue();

                // getString coerces a JSON boolean, so both true and "true" select the success
                // handler, while a missing key throws into the catch. In both branches
                // returnObject already holds the whole reply, so the error handler can read it
                // too.
                if(returnObject.getString("success").equals("true")){
                    success.sendMessage(new Message());
                }else {
                     error.sendMessage(new Message());
                }

            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e){
            if(error != null){
                error.sendMessage(new Message());
            }
        }
    }

    /**
     * 公有方法 返回值为返回json对象的值
     * */
    public JSONObject getObject(){
        return returnObject;
    }
}
