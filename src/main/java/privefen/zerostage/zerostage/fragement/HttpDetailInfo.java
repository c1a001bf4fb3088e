/*
 * Fetches the detail record for one car id on a background thread and keeps the "msg" object of
 * the reply for getObject. The reply must be a JSON object whose "success" field reads "true";
 * then the success handler gets an empty Message. Otherwise, or on any exception, the error
 * handler gets one, and a status other than 200 sends nothing.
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

class HttpDetailInfo extends Thread {
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Holds only the inner "msg" object, not the whole reply, and stays null until a successful
	 * reply arrives.
	 */
	private JSONObject returnObject;
	private String id;

	public HttpDetailInfo(String id,Context context, Handler success, Handler error) {
		this.id = id;
		this.context = context;
		this.success = success;
		this.error = error;
	}

	@Override
	public void run() {
		super.run();
		String path = Data.www + "/car/getCarDetailList.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is posted as form field "id" with UTF-8 encoding.
		params.add(new BasicNameValuePair("id", id));
		System.out.println(path);
		System.out.println(id);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				if (jsonObject.getString("success").equals("true")) {
					// getJSONObject throws when "msg" is not an object, which reaches the catch
					// and the error handler.
					returnObject = jsonObject.getJSONObject("msg");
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
			System.out.println(e.toString());
			if (error != null) {
				error.sendMessage(new Message());
			}
		}
	}
	public JSONObject getObject(){
		return this.returnObject;
	}
}
