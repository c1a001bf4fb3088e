/*
 * Downloads the list of down-payment percentage options on a worker thread. run posts an empty
 * form to the dictionary endpoint and expects the body to be a bare JSON array. It stores the
 * array in jsonArray and sends the success handler a message whose what is 0. The receiver then
 * reads the options through getArray on this instance. Failures during the request or parsing go
 * to the error handler, while a non-200 status is only printed.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

//这是一个线程类 这里功能是通过这个类发送HttpPost请求
//此类用来获取分期信息中首付比例控件的json数组
class HttpMainPanelStageSpinner extends  Thread{

    private  int page;
    private String condition;
    private Context context;


    //定义了一个JSONArray变量
    private  JSONArray jsonArray;

    //存放success和error两个handler对象
    private Handler successHandler;
    private Handler errorHandler;

    /**
     * 构造函数，传入context和成功、失败两个handler
     * */
    public HttpMainPanelStageSpinner(Context context,Handler successHandler,Handler errorHandler){
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler =errorHandler;
    }

    /**
     * 重写Thread的方法
     * */
    @Override
    public void run() {
        //调用了父类的run()方法
        super.run();
            String path =Data.www+"/dictionary/downPaymentsPercent.html";
            //定义一个HttpPost
            HttpPost httpPost = new HttpPost(path);
            //设置httpPost连接超时
            httpPost.getParams().setParameter("http.connection.timeout", 20000);
            //设置httpPost读取超时
            httpPost.getParams().setParameter("http.socket.timeout", 20000);
            // Nothing is added to this list, so the request body is an empty form.
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                HttpEntity requestEntity = new UrlEncodedFormEntity(params,"utf-8");
                httpPost.setEntity(requestEntity);

                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    /**
                     * 读返回数据
                     * */
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    /**把json字符串转换成json数组*/
                    JSONTokener jsonParser = new JSONTokener(strResult);
                    // The body must begin with a JSON array. An object makes this cast throw
                    // ClassCastException and an empty body makes nextValue throw; the catch
                    // handles both.
                    jsonArray = (JSONArray) jsonParser.nextValue();


                    System.out.print(jsonArray);
                    if(jsonArray != null ) {
                        Message message= Message.obtain();
                        // what is 0 here and 1 in HttpMainPanelStageSpinner2, so one handler
                        // receiving both replies can tell which instance's array to read.
                        message.what=0;
                        successHandler.sendMessage(message);

                    }


                } else {
                    // Only printed; the success and error handlers both stay silent for non-200
                    // statuses.
                    System.out.println(httpResponse.getStatusLine().getStatusCode());
                }

            } catch (Exception e){
                System.out.println(e.toString());
                // The message sent carries no detail, so the cause appears only in the printed
                // exception.
                if(errorHandler != null)  errorHandler.sendMessage(new Message());
            }
        }


    /**
     * 公有方法 返回值为返回json数组的值
     * */
    public JSONArray getArray(){
        return jsonArray;
    }
    }
