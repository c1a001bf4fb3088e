/*
 * Loads one loan user's record by id from the server on a background thread and keeps the parsed
 * JSON object for returnJSONObject. A 200 reply that parses as an object sends an empty Message to
 * the success handler. An exception, including a body that is not an object, sends one to the
 * error handler, while other statuses send nothing.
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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpCreditDownloadImg extends Thread{
	
	private Context context;
	private Handler success;
	private Handler error;
	private String  userID;
	/**
	 * Written on the worker thread and null until a reply parses; read it from the success
	 * handler.
	 */
	private JSONObject jsonObjectReturn;
	
	public HttpCreditDownloadImg(Context context, Handler success, Handler error, String userID) {
		this.context = context;
		this.success = success;
		this.error = error;
		this.userID = userID;
	}	
	
	@Override
	public void run() {
		super.run();
		String path = Data.www + "/user/getLoanUserById.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);//设置连接超时，设置为20秒

		httpPost.getParams().setParameter("http.socket.timeout", 20000);    //设置读取超时，设置为20秒

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The id goes out as form field "userId", encoded with UTF-8 below.
		params.add(new BasicNameValuePair("userId", userID));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);

				// The whole reply object is kept as is, with no check of any success field inside
				// it.
				jsonObjectReturn = (JSONObject) jsonParser.nextValue();
				if (success != null) {
					success.sendMessage(new Message());
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if (error != null) {
				error.sendMessage(new Message());
			}

		}
	}
	
	public JSONObject returnJSONObject() {
		return jsonObjectReturn;
	}
}
