package privefen.zerostage.zerostage.activity;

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
 * 这是一个线程类 这里功能是通过这个类发送HttpPost请求，获取用户合同的内容（MineContract）
 * */
// Reply: {"success":"true","msg":{"id":"1","contractName":"分期合同","updateTime":"2016-05-01 10:00:00","templateContent":"<p>...</p>"}}
class HttpContract extends  Thread {

    private Context context;
    private String userID;
    private Handler success;
    private Handler error;//请求成功和失败时分别通知的handler

    private  JSONObject returnObject;

    /**
     * 构造函数，传入context和成功、失败两个handler
     * */
    public HttpContract(Context context,Handler success,Handler error){
        this.context = context;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);
        String path =Data.www+"/contract/down.html";

        HttpPost httpPost = new HttpPost(path);
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userId",userID));
        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(requestEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = (JSONObject) new JSONTokener(strResult).nextValue();
                if(jsonObject.getString("success").equals("true")){
                    //获得msg这个key对应的value值，另存到一个JSONObject对象
                    returnObject = jsonObject.getJSONObject("msg");
                    if(success !=null ) success.sendMessage(new Message());
                }else {
                    if(error != null) error.sendMessage(new Message());
                }
            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e){
            System.out.println(e.toString());
            if(error != null) error.sendMessage(new Message());
        }
    }

    /**
     * 公有方法 返回值为返回json对象的值（msg）
     * */
    public JSONObject getObject(){
        return returnObject;
    }
}
