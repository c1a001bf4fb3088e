/*
 * Retrieves the logged-in user's message list on a worker thread and keeps it for the caller as a
 * JSON array. run posts the ID saved under "userlogin" and reads success and msg from the JSON
 * reply. When success is "true", it stores msg.rows in returnArray before signalling the success
 * handler. The message sent is empty, so the receiver must read the rows through getArray on this
 * instance after the handler runs.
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 这是一个线程类 这里功能是通过这个类发送HttpPost请求，获取消息列表
 * */
class HttpMessageIndex extends  Thread {

    private Context context;
    private String userID;
    private Handler success;
    private Handler error;

    //定义了一个JSONArray变量
    private JSONArray returnArray;



    /**
     * 构造函数，传入context和成功、失败两个handler
     * */
    public HttpMessageIndex(Context context, Handler success, Handler error){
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
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin",  Context.MODE_PRIVATE);
        // Null when no login was saved; the request is sent regardless.
        userID = sharedPreferences.getString("userID", null);
        String path =Data.www+"/message/getMessageList.html";
        //定义一个HttpPost
        HttpPost httpPost = new HttpPost(path);
        //设置httpPost连接超时
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        //设置httpPost读取超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userId", userID));

        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(requestEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // Anything but 200 skips parsing and falls to the print below.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /**
                 * 读返回数据
                 * */
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                /**把json字符串转换成json对象*/
                JSONTokener jsonParser = new JSONTokener(strResult);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                String success1 = jsonObject.getString("success");
                System.out.println(jsonObject.toString());
                // Read before success is checked, so a reply without a msg object throws into the
                // catch even when success is "false", reaching the error handler either way.
                JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                if(success1.equals("true")){
                    System.out.println(jsonObject.toString());
                    // Assigned before the success message is sent so getArray sees it. A missing
                    // or non-array rows throws instead and goes to the error handler.
                    returnArray = jsonObject1.getJSONArray("rows");
                    if(success!=null ) success.sendMessage(new Message());

                }else {
                    if(error!=null) error.sendMessage(new Message());
                }

            } else {
                // Only printed; no handler learns of a non-200 status.
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e){
            System.out.println(e.toString());
            // Handles timeouts, I/O failures and JSON errors with the same empty error message.
            if(error!=null) error.sendMessage(new Message());
        }
    }

    /**
     * 公有方法 返回值为返回json数组的值
     * */
    public JSONArray getArray(){
        return returnArray;
    }
}
