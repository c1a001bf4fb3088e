/*
 * Runs on a background thread to ask the server whether the logged-in user has an order. It reads
 * the user ID from the "userlogin" preferences and posts it as the form field userId. It then
 * parses the JSON reply. On HTTP 200 the parsed object is kept in a field and a message with
 * what=1 goes to the success handler, after which the caller reads the object through
 * getJsonObject. Any exception sends an empty message to the error handler. A non-200 status only
 * prints the code and notifies neither handler.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 检查用户的订单是否存在
 */
class HttpStageIndexUser extends Thread{

	private Context context;
	private Handler error;
	private Handler success;
	private String condition;
	private int page;
	private JSONObject jsonObject;
	private String userID;

	public HttpStageIndexUser(Context context,Handler success,Handler error) {
		this.context=context;
		this.success=success;
		this.error=error;
	}
	
	@Override
	public void run() {
		super.run();
		// 先要获取到用户的用户ID
		SharedPreferences preferencesUserID = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		// Null when no "userID" has been stored under "userlogin"; the value is posted as it is.
		userID = preferencesUserID.getString("userID", null);
		// 请求地址
		String address = Data.www + "/order/checkIsExist.html";

		HttpPost httpPost = new HttpPost(address);
		// 请求超时
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		// Connection and socket-read limits are both 20000 ms, i.e. 20 seconds; hitting either
		// throws, and the catch below reports it to the error handler.
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 用户ID
		params.add(new BasicNameValuePair("userId", userID));

		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					params, "utf-8");
			httpPost.setEntity(urlEncodedFormEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 返回的数据
			String result = null;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				// nextValue returns any JSON value, so a reply that is not an object makes this
				// cast throw ClassCastException, which also ends in the error handler.
				jsonObject = (JSONObject) jsonParser.nextValue();
				
				System.out.print(jsonObject);
				
                if(jsonObject!=null){
                	Message message=Message.obtain();
                	// what=1 is the only data in the success message; the result itself stays in
                	// jsonObject for the receiver to fetch.
                	message.what=1;
                	success.sendMessage(message);
                }
				
			} else {
				// Only the status code is printed here; no handler is notified on this path.
				System.out.println(httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {

			System.out.println(e.toString());
			if (error != null) {
				// The error message is a plain new Message, so its what is 0.
				error.sendMessage(new Message());
			}
		}
	}

	/**
	 * Returns null until a 200 reply has been parsed, so read it only after the success message
	 * arrives.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}
	

}
