/*
 * Passes its arguments straight to HttpMineUserIndex, so the request, handlers and getReturnObject
 * behave exactly as they do there. Nothing is overridden.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * Loads the stored user's loan profile for the first edit page's prefill (UserInfoEdit_1): the
 * same request as HttpMineUserIndex, whose getReturnObject holds the object under "detail".
 */
// Reply: {"detail":{"chineseName":"张三","gender":"M","certificateNo":"...","marriageStatus":"wh",...}}
class HttpUserId1Index extends HttpMineUserIndex{

	public HttpUserId1Index(Context context,Handler successHandler,Handler errorHandler){
		super(context, successHandler, errorHandler);
	}
}
