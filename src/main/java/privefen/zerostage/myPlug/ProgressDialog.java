/*
 * A modal spinner dialog in the MyDialog style and progress layout that a touch outside does not
 * close; both close methods post the same runnable after a fixed delay to a Handler bound to the
 * thread that built the dialog.
 */
package privefen.zerostage.myPlug;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.example.zerostaging.R;

/**
 * The loading spinner shown while a request runs (layout progress).
 */
public class ProgressDialog extends Dialog {
    private final Handler handler = new Handler();
    /**
     * Checks isShowing first, so a delayed close that arrives after the dialog is already gone
     * does nothing.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ProgressDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.progress);
        setCanceledOnTouchOutside(false);
    }

    /** Closes the spinner a second from now, once the new content has had time to show. */
    public void dismissSleep() {
        // Calling both methods, or one twice, queues two closes; the later one finds the dialog
        // gone and does nothing.
        handler.postDelayed(dismissRunnable, 1000);
    }

    /** Closes the spinner half a second from now: a short flash while a list is refreshed. */
    public void dismissSleepTime() {
        handler.postDelayed(dismissRunnable, 500);
    }
}
