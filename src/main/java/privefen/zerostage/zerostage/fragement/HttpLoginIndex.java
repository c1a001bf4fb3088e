/*
 * Sends HttpLogin's login request on its own thread, with the same arguments and handlers; nothing
 * is overridden, so replies and messages are HttpLogin's.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * The silent login at start-up with the phone and the MD5 password saved by the login screen:
 * the same request as HttpLogin.
 */
// Reply: as HttpLogin's, {"success":"true","userId":"1001"} or {"success":"false","msg":"..."}
class HttpLoginIndex extends HttpLogin{

	public HttpLoginIndex(String phone,String password,Context context,Handler success,Handler error){
		super(phone, password, context, success, error);
	}
}
