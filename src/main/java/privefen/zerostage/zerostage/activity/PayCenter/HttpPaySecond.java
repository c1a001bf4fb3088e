/*
 * Submits a recharge order on a background thread, for a card the class comment describes as
 * already bound. The constructor takes the cardtop, cardlast, registip, registtime and amount
 * values. run() adds the stored user id, sends everything as one JSON string in the
 * "UserBankModelStr" form field and parses the reply. The outcome is signalled by an empty Message
 * to the success or error Handler, after which getReturnObject() yields the parsed reply.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 绑卡支付
 */
class HttpPaySecond extends Thread{
    private String cardtop;
    private String cardlast;
    private String registip;
    private String registtime;
    private String amount;
    private String userId;
    private Context context;
    /**
     * Holds the parsed reply for the caller. It is null until a 200 response has parsed as a JSON
     * object.
     */
    private JSONObject returnObject;
    private Handler success;
    private Handler error;
    public HttpPaySecond(Context context, String cardtop, String cardlast, String registip, String registtime, String amount, Handler success, Handler error) {
        this.cardtop = cardtop;
        this.cardlast = cardlast;
        this.registip = registip;
        this.registtime = registtime;
        this.amount = amount;
        this.context = context;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // If no id was saved, userId is null and put() then leaves the "userId" key out of the
        // JSON.
        userId = sharedPreferences.getString("userID",null);
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("userId",userId);
            jsonObject.put("amount",amount);
            jsonObject.put("cardtop",cardtop);
            jsonObject.put("cardlast",cardlast);
            jsonObject.put("registip",registip);
            jsonObject.put("registtime",registtime);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String path  = Data.www+"/yeepay/recharge/createSecondRechargeOrderByApp.html";
        HttpPost httpPost = new HttpPost(path);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The entire JSON payload goes out as one URL-encoded UTF-8 field named
        // "UserBankModelStr", with a capital U, unlike HttpPay's "userPayModelStr".
        params.add(new BasicNameValuePair("UserBankModelStr",jsonObject.toString()));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // Only a top-level JSON object passes this cast. Arrays, plain text or an empty
                // body throw and end in the catch block. Reaching the success Handler therefore
                // means an object arrived, whatever its fields say.
                returnObject = (JSONObject) jsonParser.nextValue();
                if(returnObject!=null){
                        success.sendMessage(new Message());
                }else {
                    error.sendMessage(new Message());
                }
            }else {
                // Non-200 statuses go to the error Handler without the body being read.
                if(error!=null){
                    error.sendMessage(new Message());
                }
            }

        }catch (Exception e){
            // Every exception, from the network or from parsing, becomes the same empty error
            // Message when an error Handler was supplied.
            System.out.println(e.toString());
            if(error!=null){
                error.sendMessage(new Message());
            }
        }

    }


    public JSONObject getReturnObject() {
        return returnObject;
    }
}
