/*
 * Posts a dictionary type code to the server on a worker thread and returns the check-box entries
 * it lists. The reply must be a bare JSON array: run casts the parsed value straight to JSONArray,
 * so an object reply throws ClassCastException and is reported through the error Handler. On a 200
 * status the array is stored and logged, and an empty Message goes to the success Handler. Callers
 * then read the array with getResult.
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

class HttpGetCheckBoxByCode extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	private String code;
	private JSONArray returnArray;
	
	public HttpGetCheckBoxByCode(Context context,Handler success,Handler error,String code){
		this.code = code;
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/dictionary/getCheckBoxByCode.html";
		HttpPost httpPost = new HttpPost(path);
		// 设置参数
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		// 构建请求的参数并设置编码
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The code travels as the form field typeCode; a code of color is sent as typeCode=color
		// in a UTF-8 body.
		valuePairs.add(new BasicNameValuePair("typeCode",code));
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
				// The array is stored before success is signalled, so a handler that calls
				// getResult on receipt sees this response rather than null.
				returnArray = (JSONArray)jsonTokener.nextValue();
				System.out.println(returnArray.toString());
				// Success is only sent for a 200; other statuses send an error message.
				if(success != null)
					success.sendMessage(new Message());
			} else if(error != null) {
				error.sendMessage(new Message());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if(error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONArray getResult(){
		return this.returnArray;
	}
}
