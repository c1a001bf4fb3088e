/*
 * Asks the server for the base URL of image files on a worker thread and writes it into the shared
 * static Data.www_img. There are no Handlers, so nothing tells other code when the value arrives.
 * Until this thread has finished, code that reads Data.www_img may still see its earlier value. A
 * failed request, a non-200 status or a reply without "file_url" leaves that field unchanged, and
 * exceptions are only printed.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpGetImgPath extends Thread {
	private Context context;
	
	public HttpGetImgPath(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/banner/getFileUrl.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		// The list stays empty, so the POST carries an empty form body.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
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
				Data.www_img = jsonObject.getString("file_url");
			} 
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
