/*
 * Fetches the bound-card list for the logged-in user on a worker thread. run() reads userID from
 * the userlogin SharedPreferences, posts it to selectListByBindCard under Data.www and keeps the
 * msg array of the JSON reply. Exactly one empty Message goes to either the success or the error
 * handler. The array is assigned before the success message is sent, so that handler can read it
 * through getReturnArray.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.content.Context;
import android.content.SharedPreferences;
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

/*
 * 查询用户已绑定的银行卡列表
 */
class HttpBindCard extends Thread {
	private Context context;
	private Handler success, error;
	private String userId;
	private JSONArray returnArray;

	public HttpBindCard(Context context, Handler success, Handler error) {
		this.context = context;
		this.success = success;
		this.error = error;
	}

	public void run() {
		super.run();
		SharedPreferences sharedPreferences = this.context
				.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		// Read inside run() rather than in the constructor, so a login saved after the thread was
		// built is still used. The value is null when nothing is stored under userID.
		this.userId = sharedPreferences.getString("userID", null);
		String path = Data.www + "/yeepay/recharge/selectListByBindCard.html";
		HttpPost httpPost = new HttpPost(path);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				// getJSONArray throws when msg is missing or is not an array. Such replies, like
				// bodies that are not objects, end in the outer catch and reach the error handler.
				// An empty array [] still counts as success.
				returnArray = ((JSONObject) jsonParser.nextValue())
						.getJSONArray("msg");
				if (returnArray != null) {
					success.sendMessage(new Message());
				} else {
					error.sendMessage(new Message());
				}
			} else {
				error.sendMessage(new Message());
			}

		} catch (Exception e) {
			System.out.println(e.toString());
			error.sendMessage(new Message());

		}
	}

	public JSONArray getReturnArray() {
		return returnArray;
	}
}
