/*
 * Worker thread that posts an empty form for the ticker lines and keeps the reply array for
 * getArray. A non-empty array signals the success handler; an empty array or any exception signals
 * the error handler, each with an empty message. A status other than 200 signals neither, so
 * callers start() it and may hear nothing.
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
import org.json.JSONArray;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * Fetches the lines of the home tab's rotating ticker; the reply itself must be a JSON array of
 * strings. An empty array goes to the error handler, since the ticker needs a line to show.
 */
// Reply: ["李女士 139XXXX1234 免息贷款一年", "王先生 186XXXX5678 分期购车成功"]
class HttpIndexTopInfo extends Thread {
	
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Assigned before its length is checked, so after an empty-array error, getArray returns that
	 * empty array rather than null.
	 */
	private JSONArray returnArray;
	
	public HttpIndexTopInfo(Context context,Handler success,Handler error){
		this.context = context;
		this.success = success;
		this.error = error;
	}
	
	@Override
	public void run() {
		super.run();
		//获取URL
		String path = Data.www + "/message/getTopMessage.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(valuePairs,"utf-8");
			httpPost.setEntity(httpEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// If the reply is not an array, for example an object or plain text, the cast
				// throws and the catch reports an error; returnArray then keeps its earlier value.
				returnArray = (JSONArray) new JSONTokener(result).nextValue();
				// For example, ["a","b"] has length 2 and goes to success, while [] goes to error.
				if(returnArray.length() > 0){
					if(success != null)
						success.sendMessage(new Message());
				}else{
					if(error != null)
						error.sendMessage(new Message());
				}
			} 
		} catch (Exception e) {
			// The exception is not printed, so nothing shows why the request failed.
			if(error != null)
				error.sendMessage(new Message());
		}
	}
	
	public JSONArray getArray(){
		return this.returnArray;
	}
}
