/*
 * Sends HttpLoadIndex's status request unchanged on its own thread, with both handlers passed
 * straight to the parent.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

/**
 * 查询用户的审核状态（我的页面）：与 HttpLoadIndex 同样的请求，getObject 返回整个应答
 */
// Reply: {"success":"false","msg":"editBasicInfo","stationMessage":"请完善个人信息"}
class HttpUserLoad extends HttpLoadIndex {

    public HttpUserLoad(Context context, Handler success, Handler error){
        super(context, success, error);
    }
}
