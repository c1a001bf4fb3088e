/*
 * Asks the business-config endpoint for the "app_version" entry on a background thread and
 * compares the returned version with the installed version code from VersionTool. When they
 * differ, the success handler gets a Message whose Bundle holds serviceVersion, servicePath,
 * localVersion and nameVersion. When they match, or either server field is null, the error handler
 * gets an empty Message. No timeouts are set, and an exception is only printed, so no handler is
 * messaged then.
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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.myPlug.VersionTool;
import privefen.zerostage.publishData.Data;

class HttpCheckVersion extends Thread {
	private Context context;
	private Handler success;
	private Handler error;

	public HttpCheckVersion(Context context, Handler success, Handler error) {
		this.context = context;
		this.success = success;
		this.error = error;
	}

	@Override
	public void run() {
		super.run();
		String path = Data.www + "/businessconfig/getBusConfigCode.html";
		HttpPost httpPost = new HttpPost(path);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("title", "app_version"));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject object = (JSONObject) jsonParser.nextValue();
				// 服务器端
				String serviceVersion = object.getString("verison");
				String servicePath = object.getString("path");
				// 本地
				int localVersion = VersionTool.getVersion(context);
				String localCode = String.valueOf(localVersion);
				// 本地版本名字
				String nameVersion = VersionTool.getVersionName(context);
				if (serviceVersion != null && servicePath != null) {
					// The comparison is between strings: a server value "12" matches local code
					// 12, while "12.0" counts as different and takes the success path.
					if (!(serviceVersion.equals(localCode))) {
						Message message1 = Message.obtain();
						Bundle b1 = new Bundle();
						b1.putString("serviceVersion", serviceVersion);
						b1.putString("servicePath", servicePath);
						b1.putString("localVersion", localCode);
						b1.putString("nameVersion", nameVersion);
						message1.setData(b1);
						success.sendMessage(message1);
					}else{
						error.sendMessage(new Message());
					}
				}else{
					error.sendMessage(new Message());
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
