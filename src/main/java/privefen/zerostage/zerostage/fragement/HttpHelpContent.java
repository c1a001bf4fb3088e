/*
 * Loads the detail of a single help node, chosen by id, on a worker thread. run posts id as a
 * UTF-8 form field and parses the whole reply as one JSON object, keeping it without picking out
 * any key. The success Handler then gets an empty Message, and the caller reads the object through
 * getObject. Non-200 statuses and exceptions, such as a reply that is an array instead of an
 * object, go to the error Handler. Here id comes first among the constructor's parameters, ahead
 * of context.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpHelpContent extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONObject jsonObject;
	private String id;
	
	public HttpHelpContent(String id,Context context,Handler success,Handler error){
		this.id = id;
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	@Override
	public void run() {
		super.run();
		String path = Data.www + "/node/getNodeDetail.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// 构建请求的参数并设置编码
		valuePairs.add(new BasicNameValuePair("id", id));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairs, "utf-8");
			httpPost.setEntity(httpEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				// The field holds the reply from the latest run; getObject returns null until a
				// reply has been parsed.
				jsonObject =(JSONObject) jsonTokener.nextValue();
				if (!jsonObject.toString().equals("")) {
					if (success != null)
						success.sendMessage(new Message());
				} else if (error != null) {
					error.sendMessage(new Message());
				}
			} else if (error != null) {
				error.sendMessage(new Message());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if (error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONObject getObject(){
		return this.jsonObject;
	}
}
