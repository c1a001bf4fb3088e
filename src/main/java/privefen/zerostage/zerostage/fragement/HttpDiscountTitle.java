/*
 * Loads a page node by code over HTTP GET on a worker thread and keeps the first entry of its
 * rows. run appends code to the query string, checks the reply's "success" field as text, then
 * takes msg.rows[0]. The success Handler gets an empty Message, and the caller reads the node
 * through getObject. A false flag, a non-200 status or any thrown exception goes to the error
 * Handler; an empty rows array counts as an exception, because getJSONObject(0) throws.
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

class HttpDiscountTitle extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONObject returnObject;
	private String code;
	
	public HttpDiscountTitle(Context context,Handler success,Handler error,String code){
		this.context = context;
		this.success = success;
		this.error = error;
		this.code = code;
	}
	
	@Override
	public void run() {
		super.run();
		// The code is appended as given, so code=abc requests .../node/getPageNode.html?code=abc.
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
					JSONObject msg = jsonObject.getJSONObject("msg");
					JSONArray array = msg.getJSONArray("rows");
					// returnObject is set before the success message is sent, so a handler that
					// calls getObject on receipt finds it filled.
					returnObject = array.getJSONObject(0);
					if (success != null)
						success.sendMessage(new Message());
				} else if (error != null) {
					error.sendMessage(new Message());
				}
			} else if (error != null) {
				error.sendMessage(new Message());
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
