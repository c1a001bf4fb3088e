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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class uploadCarData extends Thread{
    private Context context;
    private Handler success,error;
    private String userID;
    /**
     * Order values by index: data[1] is the car amount and data[5] the car ID, so data needs at
     * least six entries.
     */
    private String[]data;
    /**
     * data1[0] to data1[4] map in order to down payments, down payment amount, instalment amount,
     * instalment period and monthly repayment, so data1 needs at least five entries.
     */
    private String[]data1;

    public uploadCarData(Context context, Handler success, Handler error, String[] data,String[] data1) {
       this.context = context;
       this.error=error;
       this.success=success;
       this.data=data;
       this.data1=data1;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences preferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // Null when no userID has been stored in the userlogin preferences.
        userID=preferences.getString("userID",null);


        //把对象信息装进一个json
        JSONObject jsonObject1=new JSONObject();
        try {
            //把要提交的数据填入json
            jsonObject1.put("userId", userID);
            jsonObject1.put("carId", data[5]);
            jsonObject1.put("carAmount", data[1]);
            jsonObject1.put("downPayments", data1[0]);
            jsonObject1.put("downPaymentAmount", data1[1]);
            jsonObject1.put("instalmentAmount", data1[2]);

            //乘以100取整后转成String
            float scaled=Float.parseFloat(data1[3])*100;
            // The period is data1[3] times 100, truncated toward zero by the int cast, so "1.5"
            // gives 150; data1[3] must parse as a float.
            jsonObject1.put("instalmentPeriod", Integer.toString((int)scaled));

            jsonObject1.put("monthRepayment", data1[4]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(jsonObject1.toString());
        String path= Data.www+"/order/save.html";//获取地址
        HttpPost httpPost=new HttpPost(path);

        //设置超时
        httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
        httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
        //提交订单数据
        List<NameValuePair> params =new ArrayList<>();
        // The whole order travels as one URL-encoded form field holding the JSON text.
        params.add(new BasicNameValuePair("buyCarOrderModelStr", jsonObject1.toString()));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");//把参数封装到请求对象
            httpPost.setEntity(entity);//为请求添加参数
            DefaultHttpClient client = new DefaultHttpClient();//使用httpclient类设置远程参数
            HttpResponse httpresponse = client.execute(httpPost);//发送post请求
            if(httpresponse.getStatusLine().getStatusCode()==200){//请求完成
                String result = EntityUtils.toString(httpresponse.getEntity());
                // 创建一个JSONTokener
                JSONTokener jsonParser = new JSONTokener(result);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                System.out.println(jsonObject.toString());
                if(jsonObject.getString("success").equals("true")){//提交成功
                    success.sendMessage(new Message());
                }else{//提交失败
                    error.sendMessage(new Message());
                }
            }else if(error != null){
                error.sendMessage(new Message());
            }
        }catch (Exception e){
            System.out.println(e.toString());
            if(error !=null){
                error.sendMessage(new Message());
            }

        }
    }
}
