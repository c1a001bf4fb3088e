/*
 * Worker thread that posts an empty form to the banner endpoint. If the reply's "success" is
 * "true", it stores the "msg" object before telling the success handler. A false reply or any
 * exception sends an empty message to the error handler, and a status other than 200 sends
 * nothing. Callers start() it and read getObject inside the success handler.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * Fetches the home tab's special offer (特惠专区) and keeps its "msg" object for getObject: the
 * picture path under www_img and the page it opens.
 */
// Reply: {"success":"true","msg":{"picPath":"/upload/offer.png","webUrl":"http://.../offer.html"}}
class HttpIndexSelectDate extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Set on the worker thread before the success message is sent, so the success handler finds it
	 * filled.
	 */
	private JSONObject returnObject;
	
	public HttpIndexSelectDate(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/banner/getSelectDate.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		// There are no parameters; the empty list still gives a UTF-8 form body.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairs,"utf-8");
			httpPost.setEntity(httpEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// Any other status ends the run without a message to either handler.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				if (jsonObject.getString("success").equals("true")) {
					// getJSONObject throws if "msg" is absent or is not an object; the catch then
					// reports an error, and returnObject keeps its earlier value.
					returnObject = jsonObject.getJSONObject("msg");
					if (success != null)
						success.sendMessage(new Message());
				} else if (error != null) {
					error.sendMessage(new Message());
				}
			}
		} catch (Exception e) {
			// Exceptions are printed, then reported with the same empty message as a false reply,
			// so the error handler cannot tell the two apart.
			System.out.println(e.toString());
			if (error != null)
				error.sendMessage(new Message());
		}
	}
	
	/**
	 * Null until a run succeeds.
	 */
	public JSONObject getObject(){
		return this.returnObject;
	}
}
