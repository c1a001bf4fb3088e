/*
 * Requests the logged-in user's contract data on a worker thread and keeps the reply's msg object
 * for the caller. run posts the saved user ID and parses the reply as a JSON object. It stores the
 * msg member in returnObject, then chooses the success or error handler from the success field.
 * The handlers receive empty messages, so the receiver reads the data through getObject on the
 * same instance after the message arrives.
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
 * 这是一个线程类 这里功能是通过这个类发送HttpPost请求，获取用户的合同
 * */
public class HttpMainPanelMineContract extends  Thread {

    private Context context;
    private String userID;
    private Handler success;
    private Handler error;//请求成功和失败时分别通知的handler


    //定义了一个JSONObject变量
    private  JSONObject returnObject;

    /**
     * 构造函数，传入context和成功、失败两个handler
     * */
    public HttpMainPanelMineContract(Context context,Handler success,Handler error){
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
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // Null when no user ID was stored; it is posted as is.
        userID = sharedPreferences.getString("userID", null);
        System.out.print("22222222222222222222222222222"+userID);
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
            // Only 200 is parsed; other statuses are printed and no handler is notified.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /**
                 * 读返回数据
                 * */
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                /**把json字符串转换成json对象*/
                JSONTokener jsonParser = new JSONTokener(strResult);
                // Throws ClassCastException if the body is a JSON array or bare value, which the
                // catch below treats as an error.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                String success1 = jsonObject.getString("success");
                System.out.println("111111111111"+jsonObject.toString());
                // Stored before success is checked, so getObject returns msg even on the error
                // path. If msg is absent or not an object, this call throws and only the error
                // handler fires.
                returnObject = jsonObject.getJSONObject("msg");
                //获得msg这个key对应的value值，另存到一个JSONObject对象
                if(success1.equals("true")){

                    System.out.println(jsonObject.toString());
                    if(success !=null ) success.sendMessage(new Message());
                }else {
                     if(error != null) error.sendMessage(new Message());
                }

            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e){
            System.out.println(e.toString());
            // Reached on timeouts (20 s connect, 20 s read), I/O failures and JSON errors. The
            // exception is printed first, since the empty message carries no cause.
            if(error != null) error.sendMessage(new Message());
        }
    }

    /**
     * 公有方法 返回值为返回json对象的值
     * */
    public JSONObject getObject(){
        return returnObject;
    }
}
