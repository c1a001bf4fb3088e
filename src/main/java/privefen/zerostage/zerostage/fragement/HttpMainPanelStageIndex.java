/*
 * Fetches a list of recommended instalment plans for a quoted car price on a worker thread. The
 * constructor stores four request values as strings. run derives a whole-hundreds figure from
 * monthRepayment, posts four form fields and keeps msg.rows from the JSON reply in returnArray
 * before signalling the success handler. The receiver gets the rows through getArray after its
 * handler fires, because the message itself is empty.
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

//这是一个线程类 这里功能是通过这个类发送HttpPost请求，获取推荐的分期方案列表
class HttpMainPanelStageIndex extends  Thread {


    private Context context;
    //定义了一个JSONArray变量
    private JSONArray returnArray;
    private String mCarAmount;//报价
    private String downPayments;//首付比例
    private String monthRepayment;
    private String instalmentPeriod;
    //存放success和error两个handler对象
    private Handler success;
    private Handler error;

    /**
     * 构造函数，传入context、成功和失败两个handler以及请求参数
     */
    public HttpMainPanelStageIndex(Context context, Handler success, Handler error,String mCarAmount,String downPayments,String monthRepayment,String instalmentPeriod){
        // No value is checked here; a non-numeric monthRepayment only surfaces when run parses it.
        this.context = context;
        this.success = success;
        this.error = error;
        this.downPayments = downPayments;
        this.monthRepayment = monthRepayment;
        this.instalmentPeriod = instalmentPeriod;
        this.mCarAmount = mCarAmount;
    }

    /**
     * 重写Thread的方法
     */
    @Override
    public void run() {
        //调用了父类的run()方法
        super.run();
        String path = Data.www + "/order/recommandList.html";
        //定义一个HttpPost
        HttpPost httpPost = new HttpPost(path);
        //设置httpPost连接超时
        httpPost.getParams().setParameter("http.connection.timeout", 20000);
        //设置httpPost读取超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);
        // Four fields are added below, each as a string.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        //monthRepayment转换为浮点数，取整后再整除100
        float i = Float.parseFloat(monthRepayment);
        //将结果转换为string类型
        String period=String.valueOf((int) i / 100);
        params.add(new BasicNameValuePair("downPayments",downPayments));//首付比例
        // period is derived from monthRepayment: the float is truncated to an int, then divided by
        // 100 with integer division. For example, "1250.7" gives 1250 and then 12, while "99"
        // gives 0. The parse runs before the try, so a null or non-numeric monthRepayment throws
        // out of run and neither handler is notified.
        params.add(new BasicNameValuePair("instalmentPeriod", period));
        params.add(new BasicNameValuePair("monthRepayment", instalmentPeriod));
        params.add(new BasicNameValuePair("carAmount", mCarAmount));//报价
        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(requestEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpPost);
            // A status other than 200 skips parsing entirely.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /**
                 * 读返回数据
                 * */
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                /**把json字符串转换成json对象*/
                JSONTokener jsonParser = new JSONTokener(strResult);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                //取出msg中的rows数组
                JSONObject jsonObject2 = jsonObject.getJSONObject("msg");
                // The reply must be an object whose msg holds a rows array. The success field is
                // never consulted, and a missing key throws to the error handler.
                // Stored before the message is sent so the handler can read it through
                // getArray().
                returnArray = jsonObject2.getJSONArray("rows");
                if (success != null) success.sendMessage(new Message());

            } else {
                // A non-200 status is printed only; no handler is notified.
                System.out.println(httpResponse.getStatusLine().getStatusCode());
            }

        } catch (Exception e) {
            System.out.println(e.toString());
            // Timeouts (20 s to connect, 20 s per read) and transport errors end here as well as
            // JSON failures.
            if (error != null)error.sendMessage(new Message());
        }
    }

    /**
     * 公有方法 返回值为返回json数组的值
     */
    public JSONArray getArray(){
        return returnArray;
    }
}
