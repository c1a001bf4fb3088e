/*
 * Checks a payment password against the server on a background thread and reports the outcome
 * through two Handlers supplied by the caller. run() reads the stored user ID, posts it with the
 * password as a UTF-8 form, parses the reply as a JSON object and stores it in returnObject before
 * messaging success or error. Because sendMessage delivers on each Handler's own looper, the
 * caller's handleMessage runs on that thread and can then read the parsed reply through
 * returnObject().
 */
package privefen.zerostage.zerostage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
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

class HttpSubmitMoney extends Thread {

    private String pwd;
    private Context context;
    private String userID;
    private Handler success;
    private Handler error;
    /**
     * Written by the worker thread in run() just before a handler is messaged; it stays null until
     * a reply with status 200 has been parsed.
     */
    private JSONObject returnObject;

    public HttpSubmitMoney(String pwd,Context context,Handler success,Handler error) {
        this.pwd=pwd;
        this.context=context;
        this.success=success;
        this.error=error;
    }

    @Override
    public void run() {
        super.run();
        // The ID comes from the "userlogin" preferences under the key "userID"; getString falls
        // back to null when the key is missing.
        SharedPreferences sharedPreferences=context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        userID=sharedPreferences.getString("userID",null);

        String url = Data.www+"/user/loginByPaymentPwd.html";
        final HttpPost httpPost = new HttpPost(url);
        // Both the connect and the read timeout are 20000 ms, so a stalled server ends the call
        // with an exception after about 20 seconds per phase, and the catch turns that into an
        // error message.
        httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
//建立一个NameValuePair数组，用于存储欲传送的参数
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userID));
        params.add(new BasicNameValuePair("paymenPwd",pwd));
        try{
//添加请求参数到请求对象
            HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(entity);//将参数填入POST Entity中
            //发送POST请求
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse=client.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode()==HttpURLConnection.HTTP_OK){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                 returnObject = (JSONObject) jsonParser.nextValue();
                System.out.println(returnObject.toString());
                // The reply counts as success only when the string value of "success" equals
                // "true"; a missing key throws JSONException and lands in the catch.
                if(returnObject.getString("success").equals("true")){
                    success.sendMessage(new Message());
                }else{
                    error.sendMessage(new Message());
                }
            }
        }catch (Exception e){
            error.sendMessage(new Message());
        }

    }
    public JSONObject returnObject(){
        return returnObject;
    }
}
