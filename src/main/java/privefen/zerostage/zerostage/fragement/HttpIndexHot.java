/*
 * Loads one page of hot items for the home page on a worker thread. run posts the page number with
 * the fixed filters rows=4, carActivity=hot and position=1. It reads the reply as a JSON object,
 * keeps its "rows" array and sends an empty Message to the success Handler, so the caller can
 * fetch the data through getArray. Exceptions, such as a reply that is not an object or has no
 * "rows" key, go to the error Handler. A non-200 status sends no message at all.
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

class HttpIndexHot extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONArray returnArray;
	private int page;
	
	public HttpIndexHot(Context context,Handler success,Handler error,int page){
		this.context = context;
		this.success = success;
		this.error = error;
		this.page = page;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/carapp/getlist.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// 构建请求的参数并设置编码
		valuePairs.add(new BasicNameValuePair("page",Integer.toString(page)));
		// Four rows per page: for page 2 the body is page=2&rows=4&carActivity=hot&position=1.
		valuePairs.add(new BasicNameValuePair("rows","4"));
		valuePairs.add(new BasicNameValuePair("carActivity","hot"));
		valuePairs.add(new BasicNameValuePair("position","1"));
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
				// The array sits directly under "rows" in the top-level object, not under "msg" as
				// in the discount search.
				returnArray = jsonObject.getJSONArray("rows");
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
