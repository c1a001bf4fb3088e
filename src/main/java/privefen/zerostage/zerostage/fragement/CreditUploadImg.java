/*
 * Uploads one local image as a multipart POST on its own thread and reports the outcome to one of
 * two handlers. The file is strings[count] inside the picture directory, sent as the part named
 * file. A success message carries a Bundle with page, which is count as a string, and the returned
 * url; every failure sends an empty message to error.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

//图片上传的子线程
class CreditUploadImg extends Thread {
	private  Context context;
	private Handler success,error;
	private String[] strings;
	private int count;
	private Data data=new Data();
	public CreditUploadImg(Context context, String[] strings, Handler success, Handler error,
			int count) {
		super();
		this.context = context;
		this.success = success;
		this.error = error;
		this.strings=strings;
		this.count=count;
	}
	@Override
	public void run() {
		super.run();
		try {
			String actionUrl = Data.www+"/common/uploadImage.html";
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(actionUrl);
          //得到这个文件
			FileBody bin = new FileBody(new File(data.getPICTURE_DIR()+File.separator+strings[count]));
			
			StringBody comment = new StringBody(strings[count]);

		      MultipartEntity reqEntity = new MultipartEntity();
		        reqEntity.addPart("file", bin);//file为请求后台的文件参数
		        httppost.setEntity(reqEntity);
		        HttpResponse response = httpclient.execute(httppost);
		        int statusCode = response.getStatusLine().getStatusCode();
		        // Success needs both HTTP 200 and a JSON state of SUCCESS, and any other status or
		        // state sends an empty error message.
		        if (statusCode == HttpStatus.SC_OK) {
		            String result = EntityUtils.toString(response.getEntity());
		            JSONTokener jsonParser = new JSONTokener(result); 
		       		JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
		       		String state=jsonObject.getString("state");
		       		if (state.equals("SUCCESS")) {
						Message msg=new Message();
						Bundle b=new Bundle();
						b.putString("page", count+"");
						b.putString("url", jsonObject.getString("url"));
						msg.setData(b);
						success.sendMessage(msg);
					} else {
						error.sendMessage(new Message());
					}
		        } else {
		            error.sendMessage(new Message());
		        }
		        
		} catch (Exception e) {//表示失败
			e.printStackTrace();
			error.sendMessage(new Message());
		}
	}
}
