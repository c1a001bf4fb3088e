/*
 * Fetches one page of results from the server's search endpoint on a worker thread and reports
 * back through two Handlers. run posts the page number and a fixed page size of ten as a UTF-8
 * form. It parses the reply as a JSON object and keeps its "msg" array, then sends an empty
 * Message to the success Handler, so the receiver must call getArray to read the data. Any
 * exception, such as a reply that is not an object or has no "msg" key, goes to the error Handler.
 * A non-200 status sends neither message.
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpDiscountHotType extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONArray returnArray;
	private int page;
	
	public HttpDiscountHotType(Context context,Handler success,Handler error,int page){
		this.context = context;
		this.success = success;
		this.error = error;
		this.page = page;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/car/searchBylucene.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// 构建请求的参数并设置编码
		valuePairs.add(new BasicNameValuePair("page",Integer.toString(page)));
		// For page 3 the encoded body is page=3&rows=10.
		valuePairs.add(new BasicNameValuePair("rows","10"));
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
				returnArray = jsonObject.getJSONArray("msg");
				if(success != null)
					success.sendMessage(new Message());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if(error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONArray getArray(){
		return this.returnArray;
	}
}
