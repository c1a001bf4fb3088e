package privefen.zerostage.zerostage.activity.PayCenter;

import android.content.Context;
import android.content.SharedPreferences;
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
 * 获取验证码
 */
class HttpGetCode extends Thread {
	private Context context;
	private Handler success, error;
	private String phone;
	/**
	 * Filled from SharedPreferences in run(), not passed in. It is null when no userID is stored.
	 */
	private String userID;

	/*
	 * 接口参数： userId 本地 SharedPreferences 中存储的用户ID，mobile 用户UI上填写的手机号码
	 */
	public HttpGetCode(String phone, Context context, Handler success,
			Handler error) {
		this.phone = phone;
		this.context = context;
		this.success = success;
		this.error = error;
	}

	public void run() {
		super.run();
		SharedPreferences sharedPreferences = this.context
				.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		this.userID = sharedPreferences.getString("userID", null);

		String path = Data.www + "/user/sendPaymentVerifyCodeApp.html";
		HttpPost httpPost = new HttpPost(path);
		HttpParams hParams = httpPost.getParams();
		// 请求超时
		hParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		// 读取超时
		hParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userID));
		params.add(new BasicNameValuePair("mobile", phone));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();

				System.out.println(person.toString());
				// A boolean true or the text "true" both match, because getString turns the value
				// into text.
				if (person.getString("success").equals("true")) {
					success.sendMessage(new Message());
				} else {
					Message message = new Message();
					Bundle bundle = new Bundle();
					// If the reply is {"success":false} with no msg, this getString throws. The
					// catch then sends the fixed timeout text instead of a server message.
					bundle.putString("message", person.getString("msg"));
					message.setData(bundle);
					error.sendMessage(message);
				}
			} else {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("message", "请求验证码失败");
				message.setData(bundle);
				error.sendMessage(message);
			}

		} catch (Exception e) {
			// Every exception, including timeouts, unreadable JSON and missing keys, ends here
			// with the same fixed text. The error handler cannot tell these cases apart.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("message", "请求验证码超时");
			message.setData(bundle);
			error.sendMessage(message);
		}
	}

}
