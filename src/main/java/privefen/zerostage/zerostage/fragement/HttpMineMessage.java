/*
 * Loads the user's message list on a background thread: run posts the saved user ID to
 * /message/getMessageList.html and expects a JSON object with a "success" flag and a "msg" object.
 * On success it keeps the "rows" array of msg. Completion is reported only as an empty Message to
 * the success or error Handler, so the caller reads the list through getArray after the success
 * message. A status other than 200, a false flag or any exception all go to the error Handler.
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpMineMessage extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler success;			//带回成功消息
	private Handler error;				//带回失败消息
	private String userId;				//用户代号
	/**
	 * Set only on the success path, so it stays null after an error and getArray returns null
	 * unless the success message was sent.
	 */
	private JSONArray returnArray;		//要带回来的数据
	public HttpMineMessage(Context context,Handler successHandler,Handler errorHandler){
		this.context = context;
		this.success = successHandler;
		this.error = errorHandler;
	}
	public void run(){
		super.run();
		//从共享参数中获取数据
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null if no user ID was saved; the request is sent anyway.
		userId = sharedPreferences.getString("userID", null);
		String path = Data.www+"/message/getMessageList.html";//初始化网址
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();//设置超时时间
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userId));//传入userId
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");//设置编码格式
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();//联网
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);//转化为JSON对象
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				//反回的JSON值
				String flag = jsonObject.getString("success");//获取success值
				System.out.println(jsonObject.toString());
				// Parsed before the flag is tested, so a missing or non-object "msg" throws and is
				// reported as an error even if success is "true".
				JSONObject msgObject = jsonObject.getJSONObject("msg");//从msg中取详细内容
				if(flag.equals("true")){
					System.out.println(jsonObject.toString());
					// Assigned before the success message is sent so the handler finds the array
					// when it calls getArray; an absent or non-array "rows" throws and reports an
					// error instead.
					returnArray = msgObject.getJSONArray("rows");//从msg中取rows中的JSON数组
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
	public JSONArray getArray(){
		return this.returnArray;
	}
}
