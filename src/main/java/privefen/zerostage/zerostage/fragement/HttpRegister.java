/*
 * Registers an account on a background thread: the constructor takes a mobile number, password,
 * verification code and user ID, and run posts them as mobile, password, verifyCode and userId to
 * /user/registerapp.html. A reply whose "success" is "true" sends an empty Message to the success
 * Handler. Otherwise the error Handler gets a Message whose Bundle holds a "message" string: the
 * server's "msg" text for a rejected registration, a fixed failure text for a non-200 status, or a
 * fixed timeout text for any exception. Nothing is kept for later reading, so the Bundle is the
 * caller's only result.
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

class HttpRegister extends Thread{
	private Context context;	//传入本view所在的对象
	private Handler success;	//带回成功消息
	private Handler error;		//带回失败消息
	private String nameString;		//注册时传入手机号
	private String passwordString;	//注册时传入密码
	private String verifyCode;		//注册时传入验证码
	/**
	 * Sent as the userId form field alongside the three registration values.
	 */
	private String userId;
	
	public HttpRegister( String nameString, String passwordString ,String verifyCode,String userId,Context context,Handler success,Handler error) {
		this.nameString = nameString;
		this.passwordString = passwordString;
		this.verifyCode = verifyCode;
		this.userId = userId;
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	 /**
	 * 多线程运行函数包含联网操作
	 */
	public void run() {
		super.run();
		
		String path = Data.www+"/user/registerapp.html";//获取服务器接口
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();
		// Limits of 20 s to connect and 20 s per socket read; exceeding either throws into the
		// catch and yields the timeout text.
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", nameString));
		System.out.print("1111111111111112222222222222222222222222222222"+nameString);
		
		pairs.add(new BasicNameValuePair("password", passwordString));
		pairs.add(new BasicNameValuePair("verifyCode", verifyCode));
		pairs.add(new BasicNameValuePair("userId",userId));
		System.out.print("1111111111111112222222222222222222222222222222"+userId);
		try {
			//建立联网会话
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				// A reply that is not a JSON object fails this cast and is handled by the catch.
				JSONObject person = (JSONObject) jsonTokener.nextValue();//解析返回JSON的值
				System.out.println(person.toString());
				// getString coerces the value to text, so a boolean true and the string "true"
				// both count as success.
				String isSuccess = person.getString("success");//获取success值
				if(isSuccess.equals("true")){//注册成功
					if(success != null){
						success.sendMessage(new Message());
					}
				}else{
					// The reason is read with getString, so a rejection reply without "msg" throws
					// and is reported with the timeout text from the catch instead.
					String message = person.getString("msg");//返回失败信息
					Message mesMessage = new Message();
					Bundle bundle = new Bundle();//通过bundle传递信息
					bundle.putString("message", message);
					mesMessage.setData(bundle);
					if(error != null){
						error.sendMessage(mesMessage);
					}
				}
			}else if(error != null){
				Message mesMessage = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("message", "注册失败！");
				mesMessage.setData(bundle);
				error.sendMessage(mesMessage);
			}
		} catch (Exception e) {
			Message mesMessage = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("message", "注册超时！");
			mesMessage.setData(bundle);
			if(error != null){
				error.sendMessage(mesMessage);
			}
		}
		
	}

}
