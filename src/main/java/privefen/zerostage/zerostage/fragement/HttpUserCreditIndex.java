/*
 * Fetches the borrower profile of the logged-in user on a background thread. It posts the user ID
 * from the "userlogin" preferences to the get-loan-user endpoint and keeps the reply's "detail"
 * object for getReturnObject. The success handler gets an empty message once "detail" has been
 * extracted. A non-200 status, a reply without a "detail" object, or any other exception notifies
 * the error handler instead.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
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
 * 根据用户ID获取借款人信息
 */
class HttpUserCreditIndex extends Thread{

	private Context context;
	private Handler successHandler,errorHandler;
	private String userID;
	
	private JSONObject returnObject;
			
	public HttpUserCreditIndex(Context context,Handler successHandler,Handler errorHandler) {
		this.context=context;
		this.successHandler=successHandler;
		this.errorHandler=errorHandler;
	}
	
	@Override
	public void run() {
		super.run();
		
		// 先要获取到用户的用户ID
		SharedPreferences preferencesUserID = context.getSharedPreferences(
				"userlogin", Context.MODE_PRIVATE);
		// Null when no "userID" is stored, and then it is posted as it is.
		userID = preferencesUserID.getString("userID", null);
		System.out.print("11111111111111111111111111111111111111" + userID);

		// 请求地址
		String address = Data.www + "/user/getLoanUserById.html";
		HttpPost httpPost = new HttpPost(address);
		// 请求超时
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		// Connection and socket-read limits are both 20 seconds (20000 ms).
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 用户ID
		params.add(new BasicNameValuePair("userId", userID));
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
				// A reply that is not a JSON object fails this cast, and the catch reports it as
				// an error.
				JSONObject personObject = (JSONObject) jsonParser.nextValue();
				System.out.println(personObject.toString());
				
				// getJSONObject throws JSONException when "detail" is absent or is not an object,
				// so that case also ends in the error handler through the catch.
				returnObject=personObject.getJSONObject("detail");
				
				System.out.println(returnObject.toString());
				
				if(returnObject!=null){
					// successHandler is used without a null check; a null one throws
					// NullPointerException, which the catch sends to the error handler.
					successHandler.sendMessage(new Message());
				}else{
					if (errorHandler != null) {
						errorHandler.sendMessage(new Message());
					}
				}
             
			} else {
				// A non-200 status prints the code and reports an error without parsing the body.
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if (errorHandler != null) {
					errorHandler.sendMessage(new Message());
				}
			}
		} catch (Exception e) {

			System.out.println(e.toString());
			if (errorHandler != null) {
				errorHandler.sendMessage(new Message());
			}

		}
	}
	
	/**
	 * Null until a reply with a "detail" object has been parsed; read it after the success
	 * message.
	 */
	public JSONObject getReturnObject() {
		return returnObject;
	}
}
