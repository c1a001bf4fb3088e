/*
 * Loads a page node by code over HTTP GET on a worker thread and keeps the reply's whole "msg"
 * object. run appends code to the query string. When the "success" field reads "true", it stores
 * msg and sends an empty Message to the success Handler, and the caller reads it through
 * getObject. A false flag or any exception goes to the error Handler; a non-200 status sends no
 * message.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpIndexStages extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONObject returnObject;
	private String code;
	
	public HttpIndexStages(Context context,Handler success,Handler error,String code){
		this.context = context;
		this.success = success;
		this.error = error;
		this.code = code;
	}
	
	@Override
	public void run() {
		super.run();
		String path = Data.www + "/node/getPageNode.html?code="+code;
		HttpGet httpGet = new HttpGet(path);
		httpGet.getParams().setParameter("http.connection.timeout", 20000);
		httpGet.getParams().setParameter("http.socket.timeout", 20000);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject =(JSONObject) jsonTokener.nextValue();
				if (jsonObject.getString("success").equals("true")) {
					// The discount title loader keeps only the first entry of msg.rows, but this
					// keeps msg itself, so callers index into it themselves.
					returnObject = jsonObject.getJSONObject("msg");
				
					if (success != null)
						success.sendMessage(new Message());
				} else if (error != null) {
					error.sendMessage(new Message());
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if (error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONObject getObject(){
		return this.returnObject;
	}
}
