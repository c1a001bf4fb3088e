/*
 * Fetches one page of "fq" activity entries from the car-app list endpoint on a background thread
 * and keeps the reply's "rows" array for getArray. Each request asks for up to 50 rows at position
 * 2, with the page number taken from the constructor. A 200 reply with a rows array sends an empty
 * Message to success; an exception sends one to error, and any other status is only printed.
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
 * 获取分期活动list
 * 
 */
class HttpDiscountFq extends Thread {
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Null until a page has loaded; each instance fetches only the single page given at
	 * construction.
	 */
	private JSONArray returnArray;
	private int page;

	public HttpDiscountFq(Context context, Handler success, Handler error, int page) {
		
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
		// The page is sent as decimal text, so page 3 posts "page=3" alongside "rows=50".
		params.add(new BasicNameValuePair("page", Integer.toString(page)));
		params.add(new BasicNameValuePair("rows", "50"));
		params.add(new BasicNameValuePair("carActivity", "fq"));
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
				System.out.println(jsonObject.toString());
				
				// getJSONArray throws when "rows" is missing or not an array, and the catch
				// reports that to the error handler.
				returnArray = jsonObject.getJSONArray("rows");
				if (success != null) {
					success.sendMessage(new Message());
				}
			}else{
				System.out.println(httpResponse.getStatusLine().getStatusCode());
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
