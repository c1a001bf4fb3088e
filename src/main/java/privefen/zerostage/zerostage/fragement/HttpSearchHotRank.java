/*
 * Runs the hot search with the price and level filters, and the count 2 becomes the success
 * message's what.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * The hot search narrowed by price and level: HttpSearchHotPrice's request, answered with
 * what == 2.
 */
// Reply: as HttpSearchHotPrice's, {"msg":[ ...car rows... ]}
class HttpSearchHotRank extends HttpSearchHotPrice {

    public HttpSearchHotRank(Context context,
                              Handler successHandler, Handler errorHandler) {
        super(context, successHandler, errorHandler, 2);
    }
}
