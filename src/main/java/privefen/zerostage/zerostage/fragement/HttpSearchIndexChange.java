/*
 * Fetches the gearbox option list through HttpSearchIndexMl's request, giving only its own path
 * and the what 3. page and condition are accepted and dropped.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * The gearbox (变速) options of the search page: the same request as HttpSearchIndexMl to the
 * gearbox list; success arrives as what == 3.
 */
// Reply: [{"text":"手动","value":"manual"},{"text":"自动","value":"auto"}]
class HttpSearchIndexChange extends HttpSearchIndexMl {

    public HttpSearchIndexChange(Context context,
                     Handler successHandler, Handler errorHandler, int page, String condition){
        super(context, successHandler, errorHandler, "/dictionary/gearbox.html", 3);
    }
}
