/*
 * Loads the repayment home screen for the saved user ID from /plan/getPlanList.html and splits the
 * reply's "msg" object into three parts. The "info" object goes to titleObject, the "tongji"
 * object to billObject and the "repaymentlist" array to returnArray. On success it sends one
 * message per part to the success Handler, with what set to 0, 1 and 2, so the handler can refresh
 * each area through getTitleObject, getBillObject and getArray. A false flag, a non-200 status or
 * any exception sends an empty message to the error Handler instead.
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

class HttpRepaymentIndex extends Thread{
	private Context context;			//传入本view所在的对象
	private Handler success;			//带回成功消息
	private Handler error;				//带回失败消息
	private String userID;				//获取用户代号的变量名
	private JSONArray returnArray;		//带回的账单列表数据
	private JSONObject titleObject;		//带回的标题数据
	private JSONObject billObject;		//带回的统计数据
	public HttpRepaymentIndex(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	public void run(){
		super.run();
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null when no user ID has been saved; it is still posted.
		userID = sharedPreferences.getString("userID", null);//获取用户代号
		
		String path = Data.www+"/plan/getPlanList.html";//初始化网站
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		// 20 s to connect and 20 s per socket read; exceeding either goes to the catch.
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userID));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){//连接服务器
				//获取返回信息
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String flag = jsonObject.getString("success");
				
				// Parsed before the flag test, so a missing or non-object "msg" reports an error
				// even when success is "true".
				JSONObject msgObject = jsonObject.getJSONObject("msg");//选区msg中的内容
				if(flag.equals("true")){//反回信息成功
					System.out.println(jsonObject.toString());
					// All three lookups must succeed before any message is sent. If a key is
					// missing or of another type, the fields read so far stay set but only the
					// error Handler is notified.
					this.titleObject = msgObject.getJSONObject("info");//获取主页上方的内容
					this.billObject = msgObject.getJSONObject("tongji");//获取主页统计的内容
					System.out.println("1111111111111111111111111111111111"+billObject);
					this.returnArray = msgObject.getJSONArray("repaymentlist");//获取账单列表
					System.out.println(returnArray.length());
					// Messages come from Message.obtain's pool and are queued to one Handler in
					// the order 0, 1, 2; a reply with all three parts yields what=0, then what=1,
					// then what=2.
					if(success != null){//数据不为空，将msg.what置为0，1，2，分别表示三部分数据
						if(titleObject != null){
							Message msg = Message.obtain();
							msg.what = 0;
							success.sendMessage(msg);
						}
						if( billObject != null){
							Message msg = Message.obtain();
							msg.what = 1;
							success.sendMessage(msg);
						}
						if(returnArray != null){
							Message msg = Message.obtain();
							msg.what = 2;
							success.sendMessage(msg);
						}
					}
				}else{
					if(error != null){//反回信息失败
						error.sendMessage(new Message());
					}
				}
			}else{
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if(error != null){
					error.sendMessage(new Message());
				}
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
			if(error != null){
				error.sendMessage(new Message());
			}
		}
	}
	public JSONArray getArray(){
		return this.returnArray;
	}
	public JSONObject getBillObject(){
		return this.billObject;
	}
	public JSONObject getTitleObject(){
		return this.titleObject;
	}
}
