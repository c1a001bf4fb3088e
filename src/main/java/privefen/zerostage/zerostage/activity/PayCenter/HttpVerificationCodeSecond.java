/*
 * Follows the same request and handler flow as HttpVerificationCode but confirms at the bind-pay
 * endpoint, sending validatecode and requestno as a UTF-8 form. Success is signalled only after
 * returnObject holds the parsed JSON object, and failures of any kind reach the error handler as
 * an empty Message. The success or error handler that receives the message is the only signal,
 * because the message carries no data.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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

class HttpVerificationCodeSecond extends Thread {
	private String requestno;
	private String validatecode;
	private Context context;
	private JSONObject returnObject;
	private Handler error;
	private Handler success;
	public HttpVerificationCodeSecond(Context context, String validatecode,String requestno ,Handler success,Handler error) {
		this.validatecode = validatecode;
		this.requestno = requestno;
		this.context = context;
		this.success = success;
		this.error = error;
	}
	/**
	 * The request blocks this thread, so start() must be used for the work to leave the caller's
	 * thread.
	 */
	public void run() {
		super.run();
		String path = Data.www
				+ "/yeepay/recharge/bindPayConfirm.html";
		HttpPost httpPost = new HttpPost(path);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("validatecode", validatecode));
		params.add(new BasicNameValuePair("requestno", requestno));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// Non-200 responses skip parsing and report an error, leaving returnObject unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				// The cast throws for a top-level array or string, and nextValue throws on an
				// empty body, and the catch turns both into an error.
				returnObject = (JSONObject) jsonParser.nextValue();
				if (returnObject != null) {
					//成功
					success.sendMessage(new Message());
				} else {
					error.sendMessage(new Message());
				}
			} else {
				error.sendMessage(new Message());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			error.sendMessage(new Message());
		}
	}
	/**
	 * Stays null until a 200 response has parsed, so read it after the success message.
	 */
	public JSONObject getReturnObject() {
		return returnObject;
	}
}
