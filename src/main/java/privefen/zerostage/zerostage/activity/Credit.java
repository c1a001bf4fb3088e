/*
 * Hosts CreditIndex and receives the results of the camera launches it makes. After a successful
 * capture it reads the shared temporary photo, copies it to credit_<code>.jpg in the Data picture
 * folder, and sends its Base64 text to the CreditIndex handler that matches the request code. A
 * cancelled capture does nothing.
 */
package privefen.zerostage.zerostage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.example.zerostaging.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.fragement.CreditIndex;

/**
 * Hosts CreditIndex in R.id.credit_fragement and takes the photos of its camera intents.
 */
public class Credit extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit);
		getSupportFragmentManager().beginTransaction().replace(R.id.credit_fragement, new CreditIndex()).commit();
	}

	/**
	 * CreditIndex starts the camera with request codes 1 to 7, one a photo, and the camera writes
	 * each to the same file. The photo is kept as credit_N.jpg in the picture folder, where
	 * CreditIndex shows it from, and handed to img_N_handler as Base64 for the upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Index i holds the handler for request code i+1, so code 3 goes to img_3_handler; the
		// request code must be 1 to 7.
		Handler[] handlers = {CreditIndex.img_1_handler, CreditIndex.img_2_handler, CreditIndex.img_3_handler,
				CreditIndex.img_4_handler, CreditIndex.img_5_handler, CreditIndex.img_6_handler, CreditIndex.img_7_handler};
		// 取消拍照时没有照片
		if (resultCode != RESULT_OK) {
			return;
		}
		// Every capture uses this one file, so it is copied before the next capture overwrites it.
		File photo = new File(Environment.getExternalStorageDirectory() + "/mymy/imageTest.jpg");
		try {
			// The buffer is sized from the file length and filled by readFully, which reads until
			// it is full; a missing file throws and lands in the catch.
			byte[] bytes = new byte[(int) photo.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(photo));
			in.readFully(bytes);
			in.close();
			// For example, request code 5 writes credit_5.jpg.
			FileOutputStream out = new FileOutputStream(new Data().getPICTURE_DIR() + "credit_" + requestCode + ".jpg");
			out.write(bytes);
			out.close();
			Message message = new Message();
			// NO_WRAP keeps the Base64 text on one line with no inserted newlines.
			message.obj = Base64.encodeToString(bytes, Base64.NO_WRAP);
			// obj carries only the Base64 string; the handler receives it on its own thread.
			handlers[requestCode - 1].sendMessage(message);
		} catch (IOException e) {
			// A read or write failure stops before the send, so no handler gets a message.
			e.printStackTrace();
		}
	}
}
