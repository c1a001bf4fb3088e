/*
 * Runs the hot search with the first three filters (price, level and displacement), and the count
 * 3 becomes the success message's what.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * The hot search narrowed by price, level and displacement: HttpSearchHotPrice's request, answered
 * with what == 3.
 */
// Reply: as HttpSearchHotPrice's, {"msg":[ ...car rows... ]}
class HttpSearchHotMl extends HttpSearchHotPrice {

    public HttpSearchHotMl(Context context,
                              Handler successHandler, Handler errorHandler) {
        super(context, successHandler, errorHandler, 3);
    }
}
