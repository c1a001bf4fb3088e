/*
 * Fetches one page of "hot" activity entries from the car-app list endpoint on a background thread
 * and keeps the reply's "rows" array for getArray. The request fixes rows at 50 and position at 2,
 * with the page given to the constructor. Success or error handlers receive an empty Message; a
 * non-200 status sends nothing and prints nothing.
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

/*
 * 获取热销活动list
 * 
 */
class HttpDiscountHot extends Thread {
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Set on the worker thread once a reply parses; read it from the success handler, since it is
	 * null before then.
	 */
	private JSONArray returnArray;
	private int page;
	private int row;

	public HttpDiscountHot(Context context, Handler success, Handler error, int page) {
		
		this.context = context;
		this.success = success;
		this.error = error;
		this.page = page;


	}

	@Override
	public void run() {
		super.run();
		String path = Data.www + "/carapp/getlist.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);//设置连接超时，设置为20秒

		httpPost.getParams().setParameter("http.socket.timeout", 20000);    //设置读取超时，设置为20秒

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", Integer.toString(page)));
		params.add(new BasicNameValuePair("rows", "50"));
		// Only this value separates the request from the "fq" list call, which posts to the same
		// path.
		params.add(new BasicNameValuePair("carActivity", "hot"));
		params.add(new BasicNameValuePair("position", "2"));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
								
				// A missing or non-array "rows" value throws here, and the catch sends the error
				// Message.
				returnArray = jsonObject.getJSONArray("rows");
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
	
	public JSONArray getArray(){
		return this.returnArray;
	}
}
