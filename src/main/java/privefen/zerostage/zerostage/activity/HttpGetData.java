/*
 * A one-shot thread. The constructor stores the order number and the comma-separated periods; run
 * reads the userID from the userlogin preferences, posts userId, orderNo and reperiods as a UTF-8
 * form to /plan/getRepayData.html, and keeps the parsed JSON reply. It then sends an empty Message
 * to success when the reply's success field is the string "true", and to error when that field is
 * anything else or when any step throws. The field is set before either message goes out, so the
 * receiver can read returnObject from its handler.
 */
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

/**
 * Background thread that asks what the chosen periods of the order cost: the stored user ID, the
 * order number and the chosen periods are posted, and the whole reply is kept for returnObject.
 */
// Reply: {"success":"true","overduedays":"0","sumRepayAmt":"2469.00","overduefee":"0.00"}
class HttpGetData extends Thread {

    private Context context;
    private String orderNo;
    private String reperiods;
    private String userID;
    private Handler success;
    private Handler error;
    /**
     * Written on this thread and read by the caller after the message; sending through the
     * handler's queue orders the write before that read.
     */
    private JSONObject returnObject;

    public HttpGetData(Context context,String orderNo,String reperiods,Handler success,Handler error) {
        this.context=context;
        this.orderNo=orderNo;
        this.reperiods=reperiods;
        this.success=success;
        this.error=error;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences=context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
        // null if the key was never saved.
        userID=sharedPreferences.getString("userID",null);

        // Data.www is read when run starts, so a changed server address applies to threads started
        // afterwards.
        String url = Data.www+"/plan/getRepayData.html";
        HttpPost httpPost = new HttpPost(url);
        // The request gets 20 s to connect and 20 s of socket silence before it throws into the
        // error path.
        httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userID));
        params.add(new BasicNameValuePair("orderNo",orderNo));
        params.add(new BasicNameValuePair("reperiods",reperiods));//选中的期数，以逗号分隔
        try{
            // Encoding the form as utf-8 keeps non-ASCII values intact in the body.
            HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
            httpPost.setEntity(entity);
            // A new client is made on each run, so nothing is shared between threads.
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse=client.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode()==200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                // nextValue gives a JSONObject for a reply that starts with '{'; any other shape
                // fails the cast and goes to error.
                returnObject = (JSONObject) new JSONTokener(result).nextValue();
                System.out.println(returnObject.toString());
                // getString throws if success is missing, which also ends in error; the match with
                // "true" is exact, so "True" counts as failure.
                if(returnObject.getString("success").equals("true")){
                    success.sendMessage(new Message());
                }else{
                    error.sendMessage(new Message());
                }
            }
        }catch (Exception e){
            // Network, parsing and cast failures all send the same empty message, with no detail.
            error.sendMessage(new Message());
        }
    }
    /**
     * Null until a 200 response has been parsed; read it only after the success message.
     */
    public JSONObject returnObject(){
        return returnObject;
    }
}
