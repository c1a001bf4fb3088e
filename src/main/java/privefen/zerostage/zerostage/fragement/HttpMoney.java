/*
 * Queries the user's account data on a background thread: run posts the saved user ID to
 * /plan/selectAccount.html and keeps the whole parsed JSON reply without checking any flag inside
 * it. A 200 reply that parses as a JSON object sends an empty Message to the success Handler. Any
 * other status or any exception goes to the error Handler. The caller reads the reply with
 * getObject after the success message.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpMoney extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler success;			//带回成功消息
	private Handler error;				//带回失败消息
	private String userID;				//用户代号
	/**
	 * Holds the entire reply object rather than one field of it, so callers look up the keys they
	 * need themselves.
	 */
	private JSONObject returnObject;	//要带回来的数据
	public HttpMoney(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	public void run(){
		super.run();
		//从共享参数中获取数据
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null when no user ID has been saved; it is printed and posted as is.
		userID = sharedPreferences.getString("userID", null);
		System.out.println(userID);
		String path = Data.www+"/plan/selectAccount.html";//初始化网址
		HttpPost httpPost = new HttpPost(path);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userID));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(result);
				JSONTokener jsonTokener = new JSONTokener(result);
				// An empty body or a reply that is not a JSON object throws here and is reported
				// through the error Handler.
				this.returnObject = (JSONObject) jsonTokener.nextValue();
				if(returnObject != null){
					// The reply is stored before the message is sent, so getObject is ready when
					// the handler runs.
					success.sendMessage(new Message());
				}
			}else{
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if(error != null){
					error.sendMessage(new Message());
				}
			}
		} catch (Exception e) {
			if(error != null){
				error.sendMessage(new Message());
			}
		}
	}
	public JSONObject getObject(){
		return this.returnObject;
	}
}
