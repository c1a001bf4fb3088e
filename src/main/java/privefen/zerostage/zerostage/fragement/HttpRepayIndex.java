/*
 * Requests the user's repayment plan list on a background thread: run posts the saved user ID to
 * /plan/getPlanList.html and parses the JSON reply. When its "success" value is "true" an empty
 * Message goes to the success Handler; any other value goes to the error Handler. A status other
 * than 200 or any exception also reaches the error Handler. The caller learns the outcome from
 * which Handler receives the message.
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

class HttpRepayIndex extends Thread{
	private Context context;
	private Handler success;
	private Handler error;
	private String userID;
	private JSONArray returnArray;
	private JSONObject titleObject;
	private JSONObject billObject;
	public HttpRepayIndex(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	public void run(){
		super.run();
		SharedPreferences sharedPreferences= context.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Null when no user ID has been saved; the request is still made.
		userID = sharedPreferences.getString("userID", null);
		String path = Data.www+"/plan/getPlanList.html";
		HttpPost httpPost = new HttpPost(path);
		HttpParams httpParams = httpPost.getParams();
		// 20 s to connect and 20 s per read, both in milliseconds.
		httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId",userID));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				// An empty body, or a reply that is not a JSON object, throws here and is reported
				// as an error.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				// getString coerces the value to text, so a JSON boolean true also matches "true"
				// below.
				String flag = jsonObject.getString("success");
				
				// Parsed before the flag test, so a reply without an object under "msg" reports an
				// error even when success is "true".
				JSONObject msgObject = jsonObject.getJSONObject("msg");
				if(flag.equals("true")){
					success.sendMessage(new Message());
				}else{
					error.sendMessage(new Message());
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
