/*
 * Fetches the signed-in user's message list on a worker thread. run first reads the user id saved
 * under "userID" in the "userlogin" preferences and posts it as userId. It expects a JSON object
 * with a "success" flag and a "msg" object holding a "rows" array. When the flag reads "true", the
 * array is stored and the success Handler gets an empty Message; the caller reads it through
 * getArray. A false flag or any exception goes to the error Handler, while a non-200 status is
 * only printed.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpIndexMessage extends Thread {

	private Context context;
	private Handler success;
	private Handler error;
	private String userId;
	private JSONArray returnArray;

	public HttpIndexMessage(Context context, Handler success, Handler error) {
		this.context = context;
		this.success = success;
		this.error = error;
	}

	@Override
	public void run() {
		super.run();
		// The preferences are read inside run, so the id is the one stored when the thread starts,
		// not when the object is built. context must therefore be non-null by then.
		SharedPreferences sp = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		userId = sp.getString("userID",null);
		// 获取URL
		String path = Data.www + "/message/getMessageList.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// 构建请求的参数并设置编码
		valuePairs.add(new BasicNameValuePair("userId", userId));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairs,"utf-8");
			httpPost.setEntity(httpEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			// 执行请求
			HttpResponse httpResponse = client.execute(httpPost);
			// 得到响应码
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取请求数据
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
				String success_s = jsonObject.getString("success");
				System.out.println(jsonObject.toString());
				// msg is read before the flag is checked, so a reply without "msg" throws
				// JSONException and reaches the error Handler even when success is "true".
				JSONObject msg = jsonObject.getJSONObject("msg");
				if(success_s.equals("true")){
					System.out.println(jsonObject.toString());
					returnArray = msg.getJSONArray("rows");
					if (success != null)
						success.sendMessage(new Message());
				}
				else if (error != null) {
					error.sendMessage(new Message());
				}
			} else
				System.out.println(httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			System.out.println(e.toString());
			if (error != null)
				error.sendMessage(new Message());
		}
	}

	public JSONArray getArray() {
		return this.returnArray;
	}
}
