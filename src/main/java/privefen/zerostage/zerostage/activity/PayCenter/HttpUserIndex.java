/*
 * Loads the logged-in user's account record on a background thread. run() posts the saved user id
 * with 20-second connect and read timeouts, parses the reply as a JSON object and keeps only its
 * nested "detail" object. Callers read that object through getReturnObject() once the success
 * Handler has been messaged. Failures of any kind message the error Handler, when one was
 * supplied.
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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpUserIndex extends Thread {
    private String userID;
    private Context context;
    /**
     * Holds the inner "detail" object, not the whole reply.
     */
    private JSONObject returnObject;
    private Handler successHandler;
    private Handler errorHandler;

    public HttpUserIndex(Context context, Handler successHandler, Handler errorHandler) {
        this.context = context;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID",null);
        String path = Data.www+"/user/getLoanUserById.html";
        HttpPost httpPost = new HttpPost(path);
        // Both values are milliseconds; going past either one throws into the catch block.
        httpPost.getParams().setParameter("http.connection.timeout", 20000); //设置连接超时
        httpPost.getParams().setParameter("http.socket.timeout", 20000);//设置数据超时
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",userID));
        try{
            HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                System.out.println(jsonObject.toString());
                // getJSONObject throws when "detail" is absent or is not an object. For example,
                // {"detail":null} or a reply without the key goes to the catch block and the error
                // Handler, and never reaches the null check below.
                returnObject = jsonObject.getJSONObject("detail");
                System.out.println(returnObject.toString());

                if(returnObject!=null){
                    successHandler.sendMessage(new Message());
                }else {
                    if(errorHandler!=null){
                        errorHandler.sendMessage(new Message());
                    }
                }

            }else {
                // The status code is printed for diagnosis before the error Handler is messaged.
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if(errorHandler!=null){
                    errorHandler.sendMessage(new Message());
                }
            }

        }catch (Exception e){
            // Timeouts, connection errors and parse failures all produce the same empty error
            // Message.
            System.out.println(e.toString());
            if(errorHandler!=null){
                errorHandler.sendMessage(new Message());
            }
        }

    }


    public JSONObject getReturnObject() {
        return returnObject;
    }
}
