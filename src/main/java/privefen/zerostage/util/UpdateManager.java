/*
 * Shows an update dialog that cannot be cancelled; accepting starts a background download whose
 * progress, completion and failure come back as messages to a Handler on the thread that created
 * this object. That Handler moves the bar, dismisses the dialog, and then either opens the
 * installer or shows a toast and messages IndexStartup.successExitHandler. checkUpdateInfo must
 * run before any download, since it creates the dialog and progress bar the handler uses. The
 * package always goes to the same path in the app's files directory.
 */
package privefen.zerostage.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import privefen.zerostage.zerostage.fragement.IndexStartup;

/**
 * 版本更新    UpdateManager.java
 * Asks whether to update (layout version_dialog, style MyDialog). Accepting downloads the package
 * into the app's files dir with a progress bar and hands it to the installer; declining, or a
 * failed download, posts to IndexStartup.successExitHandler (the exit question, whose cancel asks
 * again).
 * version_dialog ids: dialog_true (TextView, 立即更新), dialog_quit (TextView, 以后再说),
 * progress (ProgressBar, horizontal, max 100, GONE until the download starts).
 */
public class UpdateManager {
    /**
     * The three message codes the download thread sends; any code other than DOWN_UPDATE or
     * DOWN_OVER is handled as a failure.
     */
    private static final int DOWN_UPDATE = 1; // 下载进度
    private static final int DOWN_OVER = 2;   // 下载完成
    private static final int DOWN_ERROR = 3;  // 下载失败

    private Context context;
    private Dialog dialog;
    private ProgressBar progressBar;
    private File apkFile;

    /**
     * Bound to the creating thread's looper, so all UI changes happen there even though the
     * download thread sends the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWN_UPDATE) {
                // arg1 carries a percentage from 0 to 100.
                progressBar.setProgress(msg.arg1);
            } else if (msg.what == DOWN_OVER) {
                dialog.dismiss();
                // The installer is called only after the thread has written and closed the whole
                // file.
                installApk();
            } else {
                dialog.dismiss();
                Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
                // A failed download sends the same empty message as declining does.
                IndexStartup.successExitHandler.sendEmptyMessage(0);
            }
        }
    };

    public UpdateManager(Context context) {
        this.context = context;
        // The file name is fixed, so each download overwrites the previous one.
        apkFile = new File(context.getFilesDir(), "zerostage.apk");
    }

    /**
     * 显示更新对话框
     */
    public void checkUpdateInfo(final String apkUrl) {
        // Each call builds a new dialog and progress bar and replaces the fields the handler uses.
        dialog = new Dialog(context, R.style.MyDialog);
        // Back cannot close it; only the two buttons or the download's outcome end it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.version_dialog);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
        final View update = dialog.findViewById(R.id.dialog_true);
        final View quit = dialog.findViewById(R.id.dialog_quit);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled, so a second tap can neither start another download
                // nor close the dialog mid-download.
                update.setEnabled(false);
                quit.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                downloadApk(apkUrl);
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IndexStartup.successExitHandler.sendEmptyMessage(0);
            }
        });
        dialog.show();
    }

    /**
     * 下载安装包，进度发给handler
     */
    private void downloadApk(final String apkUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // The connection gets 20 s to connect and 20 s per read before the exception
                    // path reports failure.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    // Any status other than 200, redirects included, is thrown and ends as
                    // DOWN_ERROR.
                    if (conn.getResponseCode() != 200) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // The length is -1 when the server sends none; then no progress messages go
                    // out and the bar stays where it is until completion.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int numread;
                    while ((numread = is.read(buf)) > 0) {
                        fos.write(buf, 0, numread);
                        count += numread;
                        if (length > 0) {
                            // count*100L is computed as a long so large files cannot overflow an
                            // int: 3,000,000 bytes of 12,000,000 give 300,000,000/12,000,000 = 25.
                            handler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
                        }
                    }
                    fos.close();
                    is.close();
                    // Sent only after both streams are closed, so the installer gets the complete
                    // file.
                    handler.sendEmptyMessage(DOWN_OVER);
                } catch (Exception e) {
                    System.out.println(e.toString());
                    // Timeouts, I/O errors and the non-200 exception all end here.
                    handler.sendEmptyMessage(DOWN_ERROR);
                }
            }
        }.start();
    }

    /**
     * 交给系统安装
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The flag is needed because context need not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
