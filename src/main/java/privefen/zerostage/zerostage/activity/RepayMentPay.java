/*
 * Shows a repayment summary for one order period and leads on to the payment screen. The order
 * number, period and amount arrive as intent extras. HttpGetData then fetches overdue days, total
 * repayment amount and overdue fee in the background, and the success Handler fills the three text
 * views from the object it holds. The pay button opens RepayMentPayMoney, passing only the period
 * along.
 */
package privefen.zerostage.zerostage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RepayMentPay extends FragmentActivity implements View.OnClickListener{
    private LinearLayout return_page;
    private TextView mResultMoney;
    private TextView mOverduedays;
    private TextView mSumRepayAmt;
    private TextView mOverduefee;
    private TextView submitMoney;

    private HttpGetData httpGetData;
    private Handler errorGetData;
    private Handler successGetData;
    private String orderNo;
    private String reperiods;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repayment_index_pay);
        initView();
        listener();
        // handler() has to run before initData(): HttpGetData takes the Handler references when it
        // is constructed, so building it first would give it nulls.
        handler();
        initData();
    }


    private void initView(){
        return_page = (LinearLayout) findViewById(R.id.page_return);
        Intent intent = getIntent();
        // "result" is shown unchanged in result_money, while orderNo and reperiods are kept for
        // the request and for the next screen.
        String result = intent.getStringExtra("result");
        orderNo = intent.getStringExtra("orderNo");
        reperiods = intent.getStringExtra("reperiods");

        mResultMoney = (TextView) findViewById(R.id.result_money);
        mResultMoney.setText(result);
        mOverduedays = (TextView) findViewById(R.id.overduedays);
        mSumRepayAmt = (TextView) findViewById(R.id.sumRepayAmt);
        mOverduefee = (TextView) findViewById(R.id.overduefee);
        submitMoney = (TextView) findViewById(R.id.pay_result_money);

    }

    private void listener(){
        return_page.setOnClickListener(this);
        submitMoney.setOnClickListener(this);
    }

    private void initData(){
        // The request is keyed by orderNo and reperiods, exactly as they arrived in the intent.
        httpGetData = new HttpGetData(RepayMentPay.this,orderNo,reperiods,successGetData,errorGetData);
        httpGetData.start();
    }
    //初始化请求成功和失败之后的界面操作
    private void handler() {
        successGetData = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject obj = httpGetData.returnObject();
                try {
                   // Each value is read with getString, so a missing key throws and leaves that
                   // view and the later ones unchanged; for example, without overduefee, days and
                   // total are already set but the fee is not.
                   String overduedays = obj.getString("overduedays");
                    mOverduedays.setText(overduedays);
                    String sumRepayAmt = obj.getString("sumRepayAmt");
                    mSumRepayAmt.setText(sumRepayAmt);
                    String overduefee = obj.getString("overduefee");
                    mOverduefee.setText(overduefee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        errorGetData = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; only the two views registered in listener() reach
        // here.
        switch (v.getId()){
            case R.id.page_return:
                finish();
                // The slide animation only applies when set directly after finish().
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            case R.id.pay_result_money:{
                Intent intent = new Intent(RepayMentPay.this,RepayMentPayMoney.class);
                // Only reperiods is forwarded; orderNo and the fetched figures stay in this
                // activity.
                intent.putExtra("reperiods", reperiods);
                startActivity(intent);
                break;
            }

        }
    }
}
