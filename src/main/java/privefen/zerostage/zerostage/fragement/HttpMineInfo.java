/*
 * Posts one user id to the getUserById endpoint on a worker thread and reports back to the
 * caller's handlers with empty messages. run builds a url-encoded form and waits with 20-second
 * connect and read timeouts. When "success" is "true", it stores the "msg" array before messaging
 * success, and getArray reads that field later on the handler's thread. A "false" reply or any
 * exception messages error instead, and each handler is used only when it is not null.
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

/**
 * Loads the account summary of the user whose id the caller passes, and keeps the "msg" array
 * for getArray.
 */
// Reply: {"success":"true","msg":[{"userId":"1001","mobile":"13800000000"}]}, or {"success":"false"}
class HttpMineInfo extends Thread {
	private Context context;
	private Handler success;
	private Handler error;
	private JSONArray returnArray;
	private String userId;

	public HttpMineInfo(String userId,Context context, Handler success, Handler error) {
		this.userId = userId;
		this.context = context;
		this.success = success;
		this.error = error;
	}

	@Override
	public void run() {
		super.run();
		String path = Data.www + "/user/getUserById.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// The cast expects the reply's top level to be an object. An array or a bare
				// string throws ClassCastException, which lands in the catch and goes to the error
				// handler.
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				if (jsonObject.getString("success").equals("true")) {
					// The array is stored before the message is sent, so a handler that calls
					// getArray in response already sees the new rows.
					returnArray = jsonObject.getJSONArray("msg");
					if (success != null) {
						success.sendMessage(new Message());
					}
				} else {
					if (error != null) {
						error.sendMessage(new Message());
					}
				}
			}
		} catch (Exception e) {
			// Any failure on the way, whether connection, timeout, encoding or JSON, is printed
			// and reported as the same empty error message.
			System.out.println(e.toString());
			if (error != null) {
				error.sendMessage(new Message());
			}
		}
	}
	/**
	 * Null until a successful response. Read it after the success message.
	 */
	public JSONArray getArray(){
		return this.returnArray;
	}
}
