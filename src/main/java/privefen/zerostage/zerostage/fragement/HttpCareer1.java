/*
 * Posts a type code to the check-box dictionary endpoint on a worker thread, parses the reply as a
 * JSON array and keeps it for getResult. The success handler receives an empty Message once the
 * array is stored; an exception sends an empty Message to the error handler instead, so callers
 * read the array only from the success path.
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

class HttpCareer1 extends Thread {
	private Context context;
	private Handler success;
	private Handler error;
	/**
	 * Written on the worker thread and read through getResult; it remains null until a 200 reply
	 * parses into an array.
	 */
	private JSONArray returnArray;
	private String code;

	public HttpCareer1(Context context, Handler success, Handler error, String code) {
		
		this.code = code;
		this.context = context;
		this.success = success;
		this.error = error;



	}

	@Override
	public void run() {
		super.run();
		String path = Data.www + "/dictionary/getCheckBoxByCode.html";
		HttpPost httpPost = new HttpPost(path);
		httpPost.getParams().setParameter("http.connection.timeout", 20000);
		httpPost.getParams().setParameter("http.socket.timeout", 20000);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The code is posted as form field "typeCode", encoded with UTF-8 in the entity below.
		params.add(new BasicNameValuePair("typeCode", code));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// A non-200 status raises no exception here, so no handler is messaged for it.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				// The cast fails when the body is not a JSON array, which lands in the catch and
				// the error handler.
				returnArray = (JSONArray) jsonParser.nextValue();
				System.out.println(returnArray.toString());
				if (success != null) {
					success.sendMessage(new Message());
				}
				
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			if (error != null) {
				error.sendMessage(new Message());
			}
		}
	
		
		
	}
	
	public JSONArray getResult(){
		return this.returnArray;
	}
}
