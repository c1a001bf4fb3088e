/*
 * All behaviour comes from HttpRegisterGetCode; this constructor only fixes the path it posts to,
 * so start() works as it does for registration.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/*
 * 获取找回密码的验证码：与注册验证码同样的请求，发往另一个接口
 */
// Reply: {"success":"true"}, or {"success":"false","msg":"该手机号未注册"}
class HttpForgetGetCode extends HttpRegisterGetCode {

	public HttpForgetGetCode(String phone, Context context, Handler success,
			Handler error) {
		super(phone, context, success, error, "/user/getForgetCode.html");
	}
}
