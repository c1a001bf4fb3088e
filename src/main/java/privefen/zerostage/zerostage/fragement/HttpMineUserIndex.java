/*
 * Fetches the user's detail record on a background thread: run posts the saved user ID as userId
 * to /user/getLoanUserById.html and keeps the reply's "detail" object. Unlike the sibling requests
 * it reads no "success" flag; a reply that carries a "detail" object counts as success. The
 * outcome is an empty Message to successHandler or errorHandler, and the record is read with
 * getReturnObject after the success message.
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpMineUserIndex extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler successHandler;		//带回成功消息
	private Handler errorHandler;		//带回失败消息
	private String userID;				//用户代号
	/**
	 * Holds the reply's "detail" object; it stays null until a reply containing it has been
	 * parsed.
	 */
	private JSONObject returnObject;	//要带回来的数据
	
	public HttpMineUserIndex(Context context,Handler successHandler,Handler errorHandler){
		this.context = context;
		this.successHandler = successHandler;
		this.errorHandler = errorHandler;
	}
	public void run(){
		super.run();
		//从共享参数中获取数据
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null when nothing was saved under "userID"; the value is still posted.
		userID = sharedPreferences.getString("userID", null);
		System.out.print("11111111111111111111111111111111111111"+userID);
		String path = Data.www+"/user/getLoanUserById.html";//初始化网址
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();//设置超时时间
		// 20 s to connect and 20 s per socket read, both in milliseconds; exceeding either throws
		// into the catch.
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userID));//传入用户代号
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");//设置编码格式
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();//联网
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);//转化为JSON对象
				// A reply that is empty or not a JSON object throws here and is reported through
				// errorHandler.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				//反回的JSON值
				System.out.println(jsonObject.toString());
				// getJSONObject throws when "detail" is missing or not an object, so that case
				// reaches the catch and errorHandler rather than the else branch below.
				returnObject = jsonObject.getJSONObject("detail");//获取详细
				System.out.println(returnObject.toString());
				if(returnObject != null){
					// The record is stored before this message is sent, so the handler can call
					// getReturnObject as soon as the message arrives.
					successHandler.sendMessage(new Message());//传递数据
				}else{
					if(errorHandler != null){
						errorHandler.sendMessage(new Message());//传递数据
					}
				}
			}else{//网址连接失败
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if(errorHandler != null){
					errorHandler.sendMessage(new Message());
				}
			}			
		} catch (Exception e) {
			System.out.println(e.toString());
			if(errorHandler != null){
				errorHandler.sendMessage(new Message());//传递数据
			}
		}
	}
	public JSONObject getReturnObject(){
		return this.returnObject;
	}
}
