/*
 * Fetches the home-page banner list on a worker thread by posting the fixed code mobile_banner.
 * The reply must be a top-level JSON array; it is stored as returned. The caller reads it through
 * getArray once the success Handler has received its empty Message. A non-200 status and any
 * exception, including a reply that is an object rather than an array, send an empty Message to
 * the error Handler. Here the exception is not printed.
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
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpIndexBanner extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private JSONArray returnArray;
	
	public HttpIndexBanner(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/banner/getBannerByCode.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// 构建请求的参数并设置编码
		valuePairs.add(new BasicNameValuePair("code","mobile_banner"));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairs,"utf-8");
			httpPost.setEntity(httpEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			// 执行请求
			HttpResponse httpResponse = client.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取请求数据
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonTokener = new JSONTokener(result);
				// A cast is used instead of a getJSONArray lookup because the array is the whole
				// body, not a field inside an object.
				returnArray = (JSONArray)jsonTokener.nextValue();
				if(!returnArray.toString().equals("")){
					if(success != null)
						success.sendMessage(new Message());
				}else{
					if(error != null)
						error.sendMessage(new Message());
				}
			} else if(error != null) {
				error.sendMessage(new Message());
			}
		} catch (Exception e) {
			if(error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONArray getArray(){
		return this.returnArray;
	}
}
