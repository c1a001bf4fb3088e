/*
 * Holds the static server address and image base URL, and computes the photo folder path and
 * dip-to-pixel conversions.
 */
package privefen.zerostage.publishData;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's settings: the server's address, the image base and the folder of the credit photos.
 */
public class Data {
    /** The server's base URL; it points at the stand-in backend on this machine's loopback. */
    public static String www = "http://127.0.0.1:8090";
    /** The image base URL; HttpGetImgPath replaces it at start-up with the server's file_url. */
    public static String www_img = "http://127.0.0.1:8090";

    /** The folder that the camera writes the credit photos into, with a trailing separator. */
    public String getPICTURE_DIR() {
        // mkdirs creates the folder and any missing parents; its result is ignored, so a folder
        // that already exists is fine.
        File dir = new File(Environment.getExternalStorageDirectory(), "zerostage");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** Density-independent pixels to pixels on this screen. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.0+0.5, which becomes 15, and 3 dp at 1.5 gives 4.5+0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
