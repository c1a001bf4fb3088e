/*
 * Fetches a list with a plain GET to /search/getlist.html on a background thread and keeps the
 * "rows" array of the JSON reply. On success an empty message goes to the success handler, if it
 * is set, and the caller then reads the array through getArray(). Any exception is printed and
 * reported with an empty message to the error handler.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpSmallSearch extends Thread {
    private Context context;
    private Handler success;
    private Handler error;
    public HttpSmallSearch(Context context,Handler success,Handler error) {
        this.context=context;
        this.success=success;
        this.error=error;
    }
    /**
     * Null until a 200 reply has been parsed. It is written only on the worker thread.
     */
    private JSONArray jsonArray;

    @Override
    public void run() {
        super.run();
        String path= Data.www+"/search/getlist.html";
        HttpGet httpGet=new HttpGet(path);
        httpGet.getParams().setParameter("http.connection.timeout", 20000);
        httpGet.getParams().setParameter("http.socket.timeout", 20000);

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httpGet);
            // A status other than 200 is not reported to either handler. The thread simply ends.
            if (httpResponse.getStatusLine().getStatusCode()==200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                // Throws JSONException if "rows" is missing or is not an array, which sends
                // control to the catch.
                jsonArray=jsonObject.getJSONArray("rows");
                if (success!=null) {
                    // The message carries no what code, so the handler cannot tell it apart from
                    // other senders by its contents.
                    Message message=new Message();
                    success.sendMessage(message);
                }
            }
        }catch (Exception e){
            System.out.println(e.toString());
            if (error!=null){
                Message message=new Message();
                error.sendMessage(message);
            }
        }
    }
    /**
     * Read this after the success message has arrived; before that it returns null.
     */
    public JSONArray getArray(){
        return jsonArray;
    }
}
