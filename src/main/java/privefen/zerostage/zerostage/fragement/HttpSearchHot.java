/*
 * Runs a keyword search on a background thread: run takes the query from the static
 * SearchHot.mSearchContent and posts it as "condition" to /car/searchBylucene.html, together with
 * sort "hit", page "1" and rows "10". It keeps the reply's "msg" array. On success it sends a
 * Message with what 0 to successHandler, and the caller reads the results through getArray. A
 * non-200 status or any exception sends an empty message to errorHandler.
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

class HttpSearchHot extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler successHandler;		//带回成功消息	
	private Handler errorHandler;		//带回失败消息
	/**
	 * Copied from SearchHot.mSearchContent when run starts, so that value must be set before start
	 * is called; later changes do not affect this request.
	 */
	private String searchContent;		//搜索内容
	private String userID;				//用户代号
	private JSONArray returnArray;		//要带回来的数据
	
	public HttpSearchHot(Context context,Handler successHandler,Handler errorHandler){
		this.context = context;
		this.successHandler = successHandler;
		this.errorHandler = errorHandler;
	}
	public void run(){
		super.run();
		//从共享参数中获取数据
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userID", null);
		
		String path = Data.www+"/car/searchBylucene.html";//初始化网址
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();//设置超时时间
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		// 20 s to connect and 20 s per read, both in milliseconds.
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		searchContent = SearchHot.mSearchContent;
		//传入sort，page,rows,condition多个参数
		pairs.add(new BasicNameValuePair("sort","hit"));	//sort是排序方式
		// Asks for page 1 with 10 rows per page, so each run fetches only that first page.
		pairs.add(new BasicNameValuePair("page","1"));
		pairs.add(new BasicNameValuePair("rows","10"));
		pairs.add(new BasicNameValuePair("condition",searchContent));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");//设置编码格式
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();//联网
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);//转化为JSON对象
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				System.out.println(jsonObject.toString()+"aaaaaaaaaaaaaa");
				// Here "msg" must be an array, not an object as in the other requests; a missing
				// or non-array value throws into the catch and reaches errorHandler.
				returnArray = jsonObject.getJSONArray("msg");//从msg中取JSON数组
				System.out.print("1111111111111111111111111"+returnArray);
				if(returnArray != null){
					Message msg = Message.obtain();
					msg.what = 0;
					// The array is stored before the message is sent, so getArray is ready when
					// the handler runs.
					successHandler.sendMessage(msg);//传递数据
				}
			}else{//网址连接失败
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if(errorHandler != null){
					errorHandler.sendMessage(new Message());
				}
			}			
		} catch (Exception e) {
			if(errorHandler != null){
				errorHandler.sendMessage(new Message());//传递数据
			}
		}
	}
	public JSONArray getArray(){
		return this.returnArray;
	}
}
