/*
 * Runs the hot search with all four filters sent, and the count 4 becomes the success message's
 * what.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * The hot search narrowed by all four filters: HttpSearchHotPrice's request, answered with
 * what == 4.
 */
// Reply: as HttpSearchHotPrice's, {"msg":[ ...car rows... ]}
class HttpSearchHotChange extends HttpSearchHotPrice {

    public HttpSearchHotChange(Context context,
                              Handler successHandler, Handler errorHandler) {
        super(context, successHandler, errorHandler, 4);
    }
}
