/*
 * Asks the server to send a verification code to a phone number, on its own thread, and answers
 * through two handlers with a Bundle. The public constructor fixes the register path, and the
 * package constructor lets a subclass reuse the same form and parsing against another path. run
 * posts "mobile". A reply whose "success" is "true" gives success the optional "userId". Any other
 * value passes the server's "msg" text to error under "message".
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Bundle;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/*
 * 获取注册验证码
 */
// Reply: {"success":"true","userId":"1001"}, or {"success":"false","msg":"手机号已被使用"}
class HttpRegisterGetCode extends Thread {
	private Context context;
	private Handler success, error;
	private String phone;
	private String path;	//服务器接口

	/*
	 * 接口参数： mobile 用户UI上填写的手机号码；成功时 bundle 的 "userId" 带回注册时要传的用户ID
	 */
	public HttpRegisterGetCode(String phone, Context context, Handler success,
			Handler error) {
		this(phone, context, success, error, "/user/getRegisterCode.html");
	}

	// HttpForgetGetCode sends the same request to its own path.
	HttpRegisterGetCode(String phone, Context context, Handler success,
			Handler error, String path) {
		this.phone = phone;
		this.context = context;
		this.success = success;
		this.error = error;
		this.path = path;
	}

	public void run() {
		super.run();
		// Data.www is the server root and path starts with a slash. With the default constructor
		// the url is the root followed by /user/getRegisterCode.html.
		HttpPost httpPost = new HttpPost(Data.www + path);
		HttpParams hParams = httpPost.getParams();
		// 请求超时
		hParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		// 读取超时
		hParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The phone is sent as typed; no format check happens here, so the server decides whether
		// the number is acceptable.
		params.add(new BasicNameValuePair("mobile", phone));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject person = (JSONObject) new JSONTokener(result).nextValue();
				Message message = new Message();
				Bundle bundle = new Bundle();
				if (person.getString("success").equals("true")) {
					// optString gives an empty string rather than throwing when the reply has no
					// userId, so the success bundle always holds the key.
					bundle.putString("userId", person.optString("userId"));
					message.setData(bundle);
					success.sendMessage(message);
				} else {
					// getString throws when a failure reply lacks "msg"; the catch then sends the
					// fixed timeout text instead of the server's.
					bundle.putString("message", person.getString("msg"));
					message.setData(bundle);
					error.sendMessage(message);
				}
			}

		} catch (Exception e) {
			// Every exception ends here with the same fixed text under "message", so error
			// handlers read one key on both failure paths.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("message", "请求验证码超时");
			message.setData(bundle);
			error.sendMessage(message);
		}
	}

}
