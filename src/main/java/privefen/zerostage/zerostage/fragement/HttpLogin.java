/*
 * Worker thread that posts the phone number and password to the login endpoint and reports through
 * two handlers. If "success" is "true", it keeps the whole reply and sends an empty success
 * message. A false reply sends its "msg", and any exception sends a fixed timeout text, both
 * through sendError. A status other than 200 returns without a message.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * Worker thread that logs in with the phone number and the MD5 of the password, both passed in by
 * the caller. The whole reply is kept for getJsonObject, where the caller reads "userId".
 */
// Reply: {"success":"true","userId":"1001"}, or {"success":"false","msg":"密码错误"}
class HttpLogin extends Thread{
	private Context context;	//传入本view所在的对象
	private Handler success;	//带回成功消息
	private Handler error;		//带回失败消息
	private String phone;		//登录时传入手机号
	private String password;	//登录时传入MD5加密后的密码
	private JSONObject jsonObject;	//返回的数据

	public HttpLogin(String phone,String password,Context context,Handler success,Handler error){
		this.phone = phone;
		this.password = password;
		this.context = context;
		this.success = success;
		this.error = error;
	}

	/**
	 * 多线程运行函数包含联网操作
	 */
	public void run() {
		super.run();
		String path = Data.www+"/user/loginapp.html";//获取服务器接口
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();
		// These constants name the same keys that HttpForget sets as string literals; both waits
		// are 20 000 ms.
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phone));
		pairs.add(new BasicNameValuePair("password", password));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// Any other status ends the run with no message to either handler.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject person = (JSONObject) new JSONTokener(result).nextValue();//解析返回JSON的值
				// A JSON boolean true passes as well, since getString turns it into "true"; any
				// other value counts as failure.
				if(person.getString("success").equals("true")){//登录成功
					// Stored before the success message is sent, so the success handler can read
					// userId from it.
					jsonObject = person;
					if(success != null){
						success.sendMessage(new Message());
					}
				}else{
					// A false reply without "msg" throws here, and the catch sends the timeout
					// text instead.
					sendError(person.getString("msg"));//返回失败信息
				}
			}
		} catch (Exception e) {
			// Covers connection failures, timeouts and malformed JSON alike, including a reply
			// that is not an object, where the cast fails.
			sendError("登录超时");
		}
	}

	// The error handler reads the text under "message".
	private void sendError(String message){
		// A new Message is built for each call; when error is null the text is dropped.
		Message mesMessage = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		mesMessage.setData(bundle);
		if(error != null){
			error.sendMessage(mesMessage);
		}
	}

	/**
	 * Null until a login succeeds; read it after the success message.
	 */
	public JSONObject getJsonObject(){
		// Written by the worker thread; a failed run leaves it as it was rather than clearing it.
		return jsonObject;
	}
}
