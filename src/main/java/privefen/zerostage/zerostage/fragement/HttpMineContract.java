/*
 * Fetches the logged-in user's contract data on a background thread: run reads the saved user ID
 * from the "userlogin" preferences, posts it as the form field userId to /contract/down.html and
 * parses the JSON reply. The outcome is signalled by sending an empty Message to the success or
 * error Handler. The data itself is not carried in the message but kept in returnObject, so a
 * caller starts the thread and reads getObject once the success message arrives. Any network,
 * HTTP-status or parsing failure ends in the error Handler.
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

class HttpMineContract extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler success;			//带回成功消息
	private Handler error;				//带回失败消息
	private String userID;				//用户代号
	/**
	 * Holds the reply's "msg" object and stays null until run parses a reply that has it; it is
	 * assigned before the success flag is tested.
	 */
	private JSONObject returnObject;	//要带回来的数据
	public HttpMineContract(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	public void run(){
		super.run();
		//从共享参数中获取数据
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null when no value has been saved under "userID"; the request is still sent with that
		// value.
		userID = sharedPreferences.getString("userID", null);
		System.out.print("22222222222222222222222222222"+userID);
		String path = Data.www+"/contract/down.html";//初始化网址
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();//设置超时时间
		// Both limits are in milliseconds: 20 s to connect and 20 s of socket silence before the
		// call throws into the catch block.
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userID));//传入userID
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");//设置编码格式
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();//联网
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);//转化为JSON对象
				// An empty body, or a reply that is not a JSON object, throws here and is reported
				// through the error Handler by the catch.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				//反回的JSON值
				String flag = jsonObject.getString("success");//获取success值
				System.out.println("111111111111"+jsonObject.toString());
				// This runs before the flag test, so a reply whose "msg" is missing or not an
				// object fails into the catch even when success is "true".
				returnObject = jsonObject.getJSONObject("msg");//从msg中取详细内容
				// Android's getString coerces the value to text, so a JSON boolean true and the
				// string "true" both select the success branch.
				if(flag.equals("true")){
					System.out.println(jsonObject.toString());					
					if(success != null){
						success.sendMessage(new Message());//传递数据
					}
				}else{
					if(error != null){
						error.sendMessage(new Message());//传递数据
					}
				}
			}else{//网址连接失败
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if(error != null){
					error.sendMessage(new Message());
				}
			}			
		} catch (Exception e) {
			System.out.println(e.toString());
			if(error != null){
				error.sendMessage(new Message());//传递数据
			}
		}
	}
	public JSONObject getObject(){
		return this.returnObject;
	}
}
