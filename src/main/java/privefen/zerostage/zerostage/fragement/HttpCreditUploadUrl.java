/*
 * Sends a loan user's uploaded document URLs to the modify-user endpoint on a background thread.
 * run first packs the urls array into a JSON object, then posts it as borrowerAuthFileStr together
 * with an empty borrowerDetailStr and the user id. The reply's "success" field picks the handler:
 * "true" sends an empty Message to success, while any other value sends the server's msg to error.
 * An exception sends an empty Message to error.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpCreditUploadUrl extends Thread{
	
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Read by fixed position, so the array must hold at least seven entries, since index 6 is
	 * read.
	 */
	private String[] urls;
	private String  userID;
	
	public HttpCreditUploadUrl(Context context, Handler success, Handler error,String[] urls, String userID) {
		this.context = context;
		this.success = success;
		this.error = error;
		this.urls = urls;
	    this.userID = userID;
	}
	
	
	
	@Override
	public void run() {
		super.run();
		JSONObject jsonObject = new JSONObject();
		try {
			// Slots map to keys as follows: 0 and 1 are the ID card front and back, 2 is residence
			// proof, 3 is account flow, 4 is the credit report, 5 is the marriage certificate and
			// 6 is the photo with the ID card.
			jsonObject.put("idCardFront", urls[0]);
			jsonObject.put("idCardBack", urls[1]);
			jsonObject.put("withIdcardPhoto", urls[6]);
			jsonObject.put("accountFlow", urls[3]);
			jsonObject.put("bankCreditReport", urls[4]);
			// Slot 5 is sent only when the static CreditIndex.marriage equals "已婚"; otherwise the
			// key is left out of the object.
			if(CreditIndex.marriage.equals("已婚")){
				jsonObject.put("marriageCert", urls[5]);
			}	
			jsonObject.put("residenceProof", urls[2]);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String path = Data.www + "/user/modifyLoanUser.html";
		HttpPost httpPost = new HttpPost(path);

		httpPost.getParams().setParameter("http.connection.timeout", 20000);//设置连接超时，设置为20秒

		httpPost.getParams().setParameter("http.socket.timeout", 20000);    //设置读取超时，设置为20秒

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("borrowerAuthFileStr", jsonObject.toString()));

		// Posted with an empty value; this call carries only the file URLs.
		params.add(new BasicNameValuePair("borrowerDetailStr", ""));

		params.add(new BasicNameValuePair("userId", userID));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(result);
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();         //一个 JSON 对象

				// A missing "success" or "msg" key throws and ends in the catch, which sends the
				// empty error Message instead.
				if(person.getString("success").equals("true")){
					if (success != null) {
						success.sendMessage(new Message());
					}
				}else{
					// A rejection carries the server's msg under the bundle key "message", to the
					// error handler.
					String messageStr = person.getString("msg");
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("message", messageStr);
					message.setData(bundle);
					if (error != null) {
						error.sendMessage(message);
					}
				}
			}

		} catch (Exception e) {
			System.out.println(e.toString());

			if (error != null) {
				error.sendMessage(new Message());
			}

		}
	}
}
