/*
 * Submits a first bank-card recharge order on a background thread and reports the outcome through
 * two Handlers. The constructor stores the card holder's details and the amount. run() adds the
 * user id saved in the "userlogin" preferences, packs everything into one JSON string, posts it as
 * a UTF-8 form field and parses the reply. Callers start the thread, wait for a message on the
 * success or error Handler, and only then read the parsed reply through getReturnObject().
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
 * 用户发起绑卡充值请求
 */
class HttpPay extends Thread{
    private String idcardno;
    private String realname;
    private String phone;
    private String cardno;
    private String issetpaypwd;
    private String amount;
    private String userId;
    private Context context;
    /**
     * Parsed reply body. It stays null until run() has parsed a 200 response, so it only has
     * meaning after the success Handler has been messaged.
     */
    private JSONObject returnObject;
    /**
     * Both Handlers receive empty Messages, so which Handler is called is the only thing that
     * tells the caller the outcome.
     */
    private Handler success;
    private Handler error;
    public HttpPay(String idcardno, String realname, String phone, String cardno, String issetpaypwd, String amount, Context context, Handler success, Handler error) {
        this.idcardno = idcardno;
        this.realname = realname;
        this.phone = phone;
        this.cardno = cardno;
        this.issetpaypwd = issetpaypwd;
        this.amount = amount;
        this.context = context;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        super.run();
        // The id is read here, on the worker thread, not in the constructor. If no "userID" was
        // saved it is null, and org.json's put() then removes the "userid" key from the payload
        // instead of storing a null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userID",null);
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("idcardno",idcardno);
            jsonObject.put("realname",realname);
            jsonObject.put("phone",phone);
            jsonObject.put("cardno",cardno);
            jsonObject.put("issetpaypwd",issetpaypwd);
            jsonObject.put("amount",amount);
            jsonObject.put("userid",userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String path  = Data.www+"/yeepay/recharge/createRechargeOrderByApp.html";
        HttpPost httpPost = new HttpPost(path);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The whole model travels as one form field. For example, an amount of "100" becomes
        // userPayModelStr={...,"amount":"100",...}, URL-encoded as UTF-8 on the next lines.
        params.add(new BasicNameValuePair("userPayModelStr",jsonObject.toString()));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status other than 200 skips parsing and goes straight to the error Handler.
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                // nextValue() returns whatever top-level value the body holds. A JSON array or
                // plain text fails this cast, and an empty body throws, so both end in the catch
                // block below. Reaching success only means a JSON object came back, not that the
                // server accepted the order; callers inspect getReturnObject() for that.
                returnObject = (JSONObject) jsonParser.nextValue();
                if(returnObject!=null){
                    success.sendMessage(new Message());
                }else {
                    error.sendMessage(new Message());
                }
            }else {
                if(error!=null){
                    error.sendMessage(new Message());
                }
            }

        }catch (Exception e){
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
