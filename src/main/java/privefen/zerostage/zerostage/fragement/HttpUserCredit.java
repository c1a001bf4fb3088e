/*
 * Uploads one Base64-encoded image on a background thread by posting it as the form field
 * "images". On HTTP 200 the JSON reply is parsed and kept for getReturnObject. The success handler
 * is notified only when the reply's "state" is exactly "SUCCESS". Any other state, a non-200
 * status or any exception sends an empty message to the error handler.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 * 上传Base64编码的图片
 */
class HttpUserCredit extends Thread{

	private Context context;
	private Handler successHandler,errorHandler;
	private String image;
	private int count;

	private JSONObject returnObject;
			
	public HttpUserCredit(Context context,String image,Handler successHandler,Handler errorHandler,int count) {
		this.context=context;
		this.successHandler=successHandler;
		this.errorHandler=errorHandler;
		this.image=image;
		this.count=count;		
	}
	
	@Override
	public void run() {
		super.run();
		
		// 请求地址
		String address = Data.www + "/common/uploadImageForBase64.html";
		HttpPost httpPost = new HttpPost(address);
		// 请求超时
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 图片数据
		params.add(new BasicNameValuePair("images", image));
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
				
				JSONTokener jsonParser = new JSONTokener(result);
				// The reply is stored before its state is checked, so getReturnObject also returns
				// replies whose state is not SUCCESS.
				returnObject = (JSONObject) jsonParser.nextValue();
				System.out.println(returnObject.toString());
				String  state= returnObject.getString("state");
				System.out.println(state);
				// The match is exact and case-sensitive. successHandler has no null check, so a
				// null one throws NullPointerException, which the catch turns into an error
				// message.
				if(state.equals("SUCCESS")){
					successHandler.sendMessage(new Message());
				}else{
					if (errorHandler != null) {
						errorHandler.sendMessage(new Message());
					}
				}
				
             
			} else {
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if (errorHandler != null) {
					errorHandler.sendMessage(new Message());
				}
			}
		} catch (Exception e) {

			// A missing "state" key, a non-object reply and network or timeout failures all arrive
			// here.
			System.out.println(e.toString());
			if (errorHandler != null) {
				errorHandler.sendMessage(new Message());
			}

		}
	}
	
	/**
	 * Null until a 200 reply has been parsed.
	 */
	public JSONObject getReturnObject() {
		return returnObject;
	}
}
