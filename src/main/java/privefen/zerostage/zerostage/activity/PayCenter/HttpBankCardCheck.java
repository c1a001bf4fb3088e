/*
 * Runs on a worker thread to post one card number as a form field to the bankCardCheck endpoint
 * under Data.www, and reports the result through two handlers. The caller passes the card number
 * and a success and an error Handler, then calls start(). run() makes the request and sends an
 * empty Message to exactly one of the handlers. The parsed reply stays in returnObject, which a
 * success handler can read through getReturnObject because it is assigned before the message is
 * sent.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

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
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

class HttpBankCardCheck extends Thread {
	private Context context;
	private Handler success, error;
	private String cardno;
	/**
	 * Parsed JSON reply. It stays null if the request fails before parsing, and it is still set
	 * when the reply lacks bankname and the error handler is chosen.
	 */
	private JSONObject returnObject;

	/*
	 * 接口用作校验卡号的合法性，调用此接口成功返回卡号所属于银行名称,否则为不识别的卡号，无法绑定
	 */
	/*
	 * cardno 是pay上传的卡号
	 */
	public HttpBankCardCheck(Context context, String cardno, Handler success,
			Handler error) {
		this.cardno = cardno;
		this.context = context;
		this.success = success;
		this.error = error;
	}

	public void run() {
		super.run();
		String path = Data.www + "/yeepay/bankcard/bankCardCheck.html";
		HttpPost httpPost = new HttpPost(path);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cardno", cardno));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				// A body that is not a JSON object fails this cast. The ClassCastException reaches
				// the outer catch, which sends to the error handler.
				returnObject = (JSONObject) jsonParser.nextValue();
				String bankname = null;
				try {
					bankname = returnObject.getString("bankname");
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				if (bankname != null) {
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

	public JSONObject getReturnObject() {
		return returnObject;
	}
}
