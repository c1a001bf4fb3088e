/*
 * Posts a message ID to the message-update endpoint on a worker thread and reports whether the
 * server accepted it. run sends the id given to the constructor as a form field and parses the
 * reply as a JSON object. It then picks the success or error handler from the reply's success
 * field. Only the choice of handler is reported, because both messages are empty.
 */
package privefen.zerostage.zerostage.fragement;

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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 这是一个线程类 这里功能是通过这个类发送HttpPost请求，更新指定id的消息
 * */
class HttpMessageContent extends  Thread {

    private Context context;
    private Handler success;
    private Handler error;
    private JSONArray returnArray;
    private String id;

    /**
     * 构造函数，传入context、成功和失败两个handler以及消息id
     * */
    public HttpMessageContent(Context context, Handler success, Handler error, String id){
        this.context = context;
        this.success = success;
        this.error = error;
        this.id = id;
    }

    /**
     * 重写Thread的方法
     * */
    @Override
    public void run() {
        //调用了父类的run()方法
        super.run();
        String path =Data.www+"/message/updateMsg.html";
        //定义一个HttpPost
        HttpPost httpPost = new HttpPost(path);
        //设置httpPost连接超时
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        //设置httpPost读取超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The id is sent exactly as passed; a null id still produces a request.
        params.add(new BasicNameValuePair("id", id));

        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(requestEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // Other statuses are printed and signal neither handler.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /**
                 * 读返回数据
                 * */
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                /**把json字符串转换成json对象*/
                JSONTokener jsonParser = new JSONTokener(strResult);
                // A body that is not a JSON object fails this cast and reaches the error handler.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                // A missing success key throws here and ends in the error handler. getString also
                // turns a JSON boolean true into "true", so both forms match below.
                String success1 = jsonObject.getString("success");
                System.out.println(jsonObject.toString());
                if(success1.equals("true")){


                    if(success!=null) success.sendMessage(new Message());

                }else {
                    if(error!=null)error.sendMessage(new Message());
                }

            } else {
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e){
            System.out.println(e.toString());
            // Covers timeouts (20 s each for connect and read) and network failures as well as
            // JSON errors.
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
