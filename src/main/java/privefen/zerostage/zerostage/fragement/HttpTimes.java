/*
 * Sends a car ID on a background thread to the hit-counting endpoint so the server counts one more
 * detail view. It reports to no handler and only prints output: the raw reply and its "success"
 * value, or a fixed text when anything throws. A non-200 status is ignored without output.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 详情车辆点击次数统计
 */
class HttpTimes extends Thread{

	private String carid;
	private Context context;
	
	public HttpTimes(Context context,String carid) {
		this.context=context;
		// The car ID is posted unchanged as the form field carid.
		this.carid=carid;
	}
	
	@Override
	public void run() {
		super.run();
		
		// 请求地址
		String address = Data.www + "/car/modifyHit.html";
		HttpPost httpPost = new HttpPost(address);
		// 请求超时
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		// Both limits are 20000 ms, i.e. 20 seconds; a timeout lands in the catch block.
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
//		车源ID
		params.add(new BasicNameValuePair("carid", carid));

		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					params, "utf-8");
			httpPost.setEntity(urlEncodedFormEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 返回的数据
			String result = null;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				
				System.out.println(result);

				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				// getString throws if the reply has no "success" key, and the catch prints its
				// fixed text.
				String success=person.getString("success");
				System.out.print(success);
			} 
		} catch (Exception e) {
			
			// The exception itself is not printed, so every failure produces the same output.
			System.out.print("详情车辆统计次数");
		}
	}
	

}
