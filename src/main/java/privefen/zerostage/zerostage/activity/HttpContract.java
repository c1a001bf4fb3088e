/*
 * Adds nothing to HttpMainPanelMineContract: it only passes the context and the two handlers up,
 * so the request, the parsing and the reporting are all inherited.
 */
package privefen.zerostage.zerostage.activity;

import android.content.Context;
import android.os.Handler;

import privefen.zerostage.zerostage.fragement.HttpMainPanelMineContract;

/**
 * 这是一个线程类 获取用户合同的内容（MineContract）: the same request as the contract list's,
 * /contract/down.html with the saved userId; getObject() gives the reply's msg object.
 * Reply: {"success":"true","msg":{"id":"1","contractName":"分期合同","updateTime":"2016-05-01 10:00:00","templateContent":"<p>...</p>"}}
 */
class HttpContract extends HttpMainPanelMineContract {

    /**
     * The parent class decides when success or error is messaged.
     */
    public HttpContract(Context context, Handler success, Handler error) {
        super(context, success, error);
    }
}
