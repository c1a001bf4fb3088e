/*
 * Fetches the help list on a worker thread with a POST that carries no parameters, and reports
 * through two Handlers. run expects a JSON object whose "msg" holds an array. It stores that array
 * and sends an empty Message to the success Handler, and the caller reads the list with getArray.
 * A non-200 status, a reply that is not an object, a missing "msg" or any other exception goes to
 * the error Handler.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpHelp extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONArray returnArray;
	
	public HttpHelp(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	@Override
	public void run() {
		super.run();
		String path = Data.www + "/node/getHelpList.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject =(JSONObject) jsonTokener.nextValue();
				// The array is assigned before any message is sent; until a reply has been parsed,
				// getArray returns null.
				returnArray = jsonObject.getJSONArray("msg");
				if (!returnArray.toString().equals("")) {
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
	
	public JSONArray getArray(){
		return this.returnArray;
	}
}
