/*
 * Shows the user's withdrawal records in a list. onCreate binds the views, builds two response
 * handlers, then starts a request object that is given those handlers. When the success handler
 * runs, it takes the JSON array from that same request object and turns each element into a map of
 * four display strings through getdata. It then binds those maps to the ListView through a
 * RecordIndexAdapter. The error handler takes no visible action.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 提现记录
public class MainPanelMinePayCenterRecord extends Activity {

    private LinearLayout return_page;
    private ListView mListView;

    // 请求提现记录数据
    private Handler successHandler;
    private Handler errorHandler;
    /**
     * Held as a field so successHandler can read getReturnArray() from the same instance that
     * initData started.
     */
    private HttpSelectWithDrawApplyListe httpSelectWithDrawApplyListe;

    // ListView适配器
    private RecordIndexAdapter recordIndexAdapter;

    // 列表数据
    private List<Map<String, String>> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_pay_center_record);

        // Order matters: handler() uses mListView from initView, and initData hands successHandler
        // and errorHandler to the request, so calling it earlier would pass null handlers.
        initView();
        handler();
        initData();

    }


    private void initView() {

        // 返回键
        return_page = (LinearLayout) this.findViewById(R.id.page_return);
        return_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });

        mListView = (ListView) findViewById(R.id.lv_record);

    }

    private void handler() {

        // 请求提现记录数据
        successHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                JSONArray jsonArray = httpSelectWithDrawApplyListe.getReturnArray();
                // The from keys and to ids pair up by position: nameNumber goes to tv_bank,
                // actualMoney to tv_amt, stateName to tv_content and applyTime to tv_time.
                recordIndexAdapter = new RecordIndexAdapter(MainPanelMinePayCenterRecord.this, getdata(jsonArray),
                        R.layout.main_pay_center_record_list_item, new String[]{"nameNumber", "actualMoney", "stateName","applyTime"},
                        new int[]{R.id.tv_bank, R.id.tv_amt, R.id.tv_content, R.id.tv_time});
                mListView.setAdapter(recordIndexAdapter);

            }
        };

        errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

    }

    // 将提现记录转换为列表数据
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {

        // Rows go into the list field, which nothing here clears, so each call appends to any rows
        // already there; an empty array returns the list unchanged.
        for (int i = 0; i < jsonArray.length(); i++) {

            try {


                // If element i is not a JSON object this throws, and the outer catch skips that
                // whole row while the loop continues.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<>();

                // 银行名称
                String bankName = "";
                // Each field has its own try, so a missing key only leaves that value as an empty
                // string instead of dropping the row.
                try {
                    bankName =jsonObject.getString("bankName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 银行卡尾号
                String cardlast = "";
                try {
                    cardlast =jsonObject.getString("cardlast");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: bankName "Bank A" and cardlast "1234" give "Bank A(1234)"; with
                // cardlast missing it becomes "Bank A()".
                map.put("nameNumber", bankName + "(" + cardlast + ")");

                // 金额
                String actualMoney = "";
                try {
                    actualMoney =jsonObject.getString("actualMoney");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Puts the yuan sign before the raw string, so a missing amount shows as just "¥".
                map.put("actualMoney", "¥" + actualMoney);

                // 状态名称
                String stateName = "";
                try {
                    stateName =jsonObject.getString("stateName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("stateName", stateName);

                // 申请时间
                String applyTime = "";
                try {
                    applyTime =jsonObject.getString("applyTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("applyTime", applyTime);

                list.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;


    }


    private void initData() {

        // 请求提现记录
        httpSelectWithDrawApplyListe = new HttpSelectWithDrawApplyListe(MainPanelMinePayCenterRecord.this, successHandler, errorHandler);
        httpSelectWithDrawApplyListe.start();

    }

}
