/*
 * A single shared instance that keeps at most one dialog open: each showSimpleDialog first closes
 * the previous dialog, inflates the layout, lets the caller's listener bind its views and then
 * shows it. close can be called at any time, including when no dialog is open.
 */
package privefen.zerostage.util.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shows one dialog at a time from a layout, and lets the caller bind its views.
 */
public class DialogUtils {
    /**
     * Created on first use under the class lock in getInstance.
     */
    private static DialogUtils instance;
    private Dialog dialog;

    public interface CustomerSetListener {
        /** Binds the views of the inflated layout; utils closes the dialog. */
        void customerSet(View contentView, DialogUtils utils);
    }

    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public void showSimpleDialog(Context context, int layoutId, int styleId, CustomerSetListener listener) {
        // Closing first keeps only one dialog alive, even if the last one was built with another
        // context.
        close();
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context, styleId);
        dialog.setContentView(contentView);
        if (listener != null) {
            // Runs before show, so anything the listener binds is in place when the dialog
            // appears.
            listener.customerSet(contentView, this);
        }
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes a second close, or a close with nothing open, do nothing.
            dialog = null;
        }
    }
}
