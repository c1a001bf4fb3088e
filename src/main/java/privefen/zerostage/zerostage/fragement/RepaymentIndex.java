/*
 * Shows a repayment screen: a header with the plan's title, term, date and amounts, a summary of
 * paid and unpaid periods, and a list of periods the user can select to pay. onCreateView runs
 * init, then handler, then main, which starts an HttpRepaymentIndex request with the two handlers.
 * The success handler reads results back from that request object by msg.what: 0 fills the header,
 * 1 the summary, and 2 builds the list and its click logic. Selection lives in the static
 * stateList and the paid, pending and unPaid counts, and the running total is kept as text in
 * resultMoney. The pay button turns that text and the flags into extras for RepayMentPay.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.zerostage.activity.RepayMentPay;

//还款管理主界面
public class RepaymentIndex extends Fragment implements View.OnClickListener{
    /**
     * Root of the inflated layout; init finds every child view through it, so it must be set
     * before init runs.
     */
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout pageReturn;
    private TextView repayState;
    private TextView sumRepayAmt;
    private TextView repayState2;
    private TextView sumRepayAmt2;
    private TextView mTitle;//标题
    private TextView mStage;//期限
    private TextView mDate;//日期
    private TextView mStageMoney;//分期金额
    private TextView mServiceMoney;//服务费
    private TextView mSumMoney;//总还款

    /**
     * The select-all box. onClick reads its checked state to decide between selecting and
     * clearing, and row clicks set it true whenever any row remains selected.
     */
    public static CheckBox cbAllCheck;
    private TextView resultMoney;//结算总额
    private TextView payMoney;//支付还款
    public static int b = 1;

    /**
     * Rows built by getdata, each with the keys repayPeriod, repayAmt, length and repayState.
     * getdata appends to this list and never clears it.
     */
    private List<Map<String,String>> list = new ArrayList<>();//为了加入适配器中的listView
    /**
     * Filled by initData from element 0 of an array; weihuanMap gets element 1 in the same way,
     * under the same two keys.
     */
    private Map<String,Object> yihuanMap = new HashMap<String,Object>();
    private Map<String,Object> weihuanMap = new HashMap<String,Object>();

    private RepaymentIndexAdapter repaymentIndexAdapter;
    private ListView listView;
    /**
     * After each success message, the handler reads its data back from this object through
     * getTitleObject, getBillObject and getArray.
     */
    private HttpRepaymentIndex httpRepaymentIndex;//头部数据请求
    /**
     * Set in onClick to the inverse of cbAllCheck's state after the click; true means the box was
     * just unchecked and every flag is cleared.
     */
    private boolean isChecked = true;//结算全选按钮设置

    /**
     * Used only during a last-row deselection: it ends up true when no flag is still set, which
     * unchecks the select-all box.
     */
    private boolean state = true;

    private Handler success;
    private Handler error;

    /**
     * Shown in main and dismissed once the list is built, when the list data is empty, or in the
     * error handler.
     */
    private ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.repayment_index, container, false);
        // init must come first because the handlers write to the views it finds. handler must come
        // before main, because main passes success and error into the request.
        init();
        handler();
        main();

        return view;
    }

    /**
     * Both handlers are created with the no-argument constructor. They bind to the looper of the
     * thread running onCreateView, so their messages are handled there.
     */
    private void handler(){
        success = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user left the screen has nothing to show on.
                if(getActivity() == null){
                    return;
                }
                // Header data. The three amounts are read with +"" so that a JSON number or a
                // string both become text before Float.valueOf.
                if(msg.what == 0){
                    try {//给标题赋值
                        JSONObject obj = httpRepaymentIndex.getTitleObject();
                        String title = (String) obj.get("title");//标题
                        String stage = (String) obj.get("instalmentPeriod");//期限
                        String date = (String) obj.get("payDate");//日期
                        String stateMoney = obj.get("actualInstalmentAmount")+"";//分期金额
                        String serviceMoney = obj.get("serverfee")+"";//服务费
                        String sumMoney = obj.get("allInstalmentAmount")+"";//总还款

                        mTitle.setText(title);
                        mStage.setText(stage);
                        mDate.setText(date);

                        // Two decimals with a leading zero: 1234.5 shows as 1234.50 and 0.3 as
                        // 0.30.
                        DecimalFormat df = new DecimalFormat("0.00");
                        float stateM = Float.valueOf(stateMoney);
                        float serviceM = Float.valueOf(serviceMoney);
                        float sumM = Float.valueOf(sumMoney);
                        mStageMoney.setText(df.format(stateM));
                        mServiceMoney.setText(df.format(serviceM));
                        mSumMoney.setText(df.format(sumM));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Summary data; getString also turns numeric JSON values into their text form.
                if(msg.what == 1){
                    try {
                        JSONObject object = httpRepaymentIndex.getBillObject();
                        String repayed = object.getString("repayed");//已还租期
                        String repayedSumRepayAmt = object.getString("repayedSumRepayAmt");//已还租期总金额
                        String repaying = object.getString("repaying");//未还租期
                        String repayingSumRepayAmt = object.getString("repayingSumRepayAmt");//未还租期总金额

                        System.out.print("00000000000000000000000000000000000"+repayingSumRepayAmt);

                        repayState.setText(repayed);
                        sumRepayAmt.setText(repayedSumRepayAmt);
                        repayState2.setText(repaying);
                        sumRepayAmt2.setText(repayingSumRepayAmt);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Period list. getdata runs inside the adapter construction, so paid, pending,
                // unPaid and resultAll are set before the lines below use them.
                if(msg.what == 2){//返回数据含 repayState repayPeriod repayAmt
                    JSONArray jsonArray = httpRepaymentIndex.getArray();//返回总数据
                   // An empty array only dismisses the dialog: no adapter and no click listener
                   // are installed.
                   if(jsonArray.toString().trim().equals("[]")){
                       progressDialog.dismiss();
                   }else{
                       // The from-keys and the to-ids pair up by position, so they must stay in
                       // the same order.
                       repaymentIndexAdapter = new RepaymentIndexAdapter(getActivity(),getdata(jsonArray),R.layout.repayment_index_item,
                               new String[]{"repayPeriod","repayAmt","length","repayState"}, new int[]{R.id.repayPeriod,R.id.repayAmt,R.id.length,R.id.repayState});
                       listView.setAdapter(repaymentIndexAdapter);//将数据源给适配器

                       // Uses the paid count just computed by getdata.
                       for(int p=0;p<paid;p++){//已付款的期数不可选
                           stateList[p]=false;
                       }

                       // With a pending row, the total starts at one period. For example,
                       // resultAll 12345 shows 已选123.45元.
                       if(pending!=0){
                           DecimalFormat df = new DecimalFormat("0.00");
                           resultMoney.setText("已选"+df.format(resultAll/100.0)+"元");
                       }

                       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                           @Override
                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                               // Paid rows are the first paid positions, and clicks on them do
                               // nothing.
                               if(paid!=0){
                                   for(int p=0;p<paid;p++){
                                       if(position == p){
                                           return;
                                       }
                                   }
                               }

                               if(pending!=0) {//判断是点击那个
                                   // The first unsettled row is fixed as selected when a pending
                                   // row exists. Clicking it sets its flag, shows one period and
                                   // returns before the checkbox is toggled, so it can never be
                                   // deselected.
                                   if(position==paid){
                                       stateList[position] = true;

                                       DecimalFormat df = new DecimalFormat("0.00");
                                       double d1 = resultAll/100.0;
                                       resultMoney.setText("已选" + df.format(d1) + "元");

                                       return;
                                   }
                               }


                               // The checkbox inside the clicked row's own view; its state decides
                               // between deselect and select.
                               CheckBox cb_item = (CheckBox)view.findViewById(R.id.item_checkbox);
                               // Deselect keeps the selection contiguous from the top: the clicked
                               // row and every later row are cleared.
                               if(cb_item.isChecked()){//开始为选中 执行反选 设置全选按钮状态

                                   cb_item.setChecked(false);
                                   stateList[position] = false;

                                   // Counts the flags still set after clearing, which include any
                                   // fixed pending row.
                                   int num = 0; //position的下标是从0开始的
                                   if(position!=stateList.length-1){
                                       if(position<stateList.length){
                                           for(int j=position;j<stateList.length;j++){
                                               stateList[j] = false;
                                           }

                                           repaymentIndexAdapter.notifyDataSetChanged();
                                           if(position == 0){
                                               cbAllCheck.setChecked(false);
                                           }

                                           ///////////////////////////取消全选状态设置/////////////////////////////////////
                                           for(int x=0;x<stateList.length;x++){
                                               if(stateList[x]){//判断还有没有选中的
                                                   cbAllCheck.setChecked(true);
                                                   repaymentIndexAdapter.notifyDataSetChanged();
                                                   break;
                                               }else{
                                                   cbAllCheck.setChecked(false);
                                               }
                                           }
                                           /////////////////////////////////////////////////////////////////////////////////
                                           for(int x=0;x<stateList.length;x++){
                                               if(stateList[x]){
                                                   num++;
                                               }
                                           }

                                           checkedCount = num;
                                           // Every counted period is priced at the first row's
                                           // amount. For example, 2 flags with resultAll 12345
                                           // give 24690, shown as 246.90.
                                           if(checkedCount!=0){//结算总额设置
                                               DecimalFormat df = new DecimalFormat("0.00");
                                               int y = resultAll*checkedCount;
                                               double d1 = y;
                                               if(!sub.equals(".")){
                                                   d1 = d1/100.0;
                                               }
                                               resultMoney.setText("已选" + df.format(d1) + "元");

                                           }
                                           // With no pending row, deselecting the first unpaid row
                                           // clears every selectable flag, so num is 0 and the
                                           // total is set to zero here.
                                           if(pending==0&&position==paid){
                                               resultMoney.setText("已选"+"0.00"+"元");
                                           }

                                           repaymentIndexAdapter.notifyDataSetChanged();


                                           return;
                                       }
                                   }else{
                                       DecimalFormat df = new DecimalFormat("0.00");
                                       // When the clicked row is the list's last one, there are no
                                       // later flags, and the total shows unPaid - 1 regular
                                       // periods.
                                       int y = resultAll*(unPaid-1);
                                       // With unPaid 3 and resultAll 12345, y is 24690 and the
                                       // label reads 已选246.90元.
                                       double d1 = y;
                                       if(!sub.equals(".")){
                                           d1 = d1/100.0;
                                       }
                                       resultMoney.setText("已选" + df.format(d1) + "元");
                                   }

                                   ///////////////////////////取消全选状态设置/////////////////////////////////////
                                   for(int i=0;i<stateList.length;i++){//判断反选后 还有没有选中的
                                       if(stateList[i]){//true   自选状态
                                           cbAllCheck.setChecked(true);
                                           state = false;
                                           break;
                                       }else{
                                           state = true;
                                       }
                                   }

                                   if(state){//都未选中 取消全选
                                       cbAllCheck.setChecked(false);
                                   }
                                   /////////////////////////////////////////////////////////////////////////
                                   return;
                               }else{


                                   // Selecting any row marks the select-all box as checked.
                                   cbAllCheck.setChecked(true);
                                   cb_item.setChecked(true);

                                   //未付款且未标记的位于第一行的结算数额
                                   if(paid == 0 && pending == 0 && position == 0){
                                       DecimalFormat df = new DecimalFormat("0.00");
                                       float flo = Float.valueOf(resultAll)/100;
                                       resultMoney.setText("已选" + df.format(flo) + "元");
                                   }

                                   //点上面的全选一层
                                   int num = 0;
                                   // Selects every row from the top down to the clicked one, then
                                   // clears the paid rows again. num ends as position + 1.
                                   if(position!=0&&position>0){
                                       for(int j=0;j<=position;j++){
                                           stateList[j] = true;
                                           for(int p=0;p<paid;p++){
                                               stateList[p]=false;

                                           }
                                           num++;

                                       }

                                       // selectedUnpaid counts the selected unpaid rows: position 4 with 2
                                       // paid rows gives 5 - 2 = 3.
                                       selectedUnpaid = num-paid;
                                       if(selectedUnpaid!=0){
                                           DecimalFormat df = new DecimalFormat("0.00");
                                           unsettled = pending+unPaid;
                                           // When the selection reaches every unsettled row, the
                                           // last period is priced from resultNumber, the final
                                           // row's repayAmt, and the others at the first row's
                                           // amount. For example, 3 rows at 12345 with a final
                                           // "120.00" give 24690 + 12000 = 36690, shown as 366.90.
                                           if(selectedUnpaid==unsettled){

                                               int regularPeriods = selectedUnpaid-1;
                                               int d = resultAll*regularPeriods;
                                               // "120.5" becomes 12050; any digits beyond two
                                               // decimals are dropped by intValue.
                                               int in = new BigDecimal(resultNumber).movePointRight(2).intValue();
                                               float fl = d+in;

                                               if(!sub.equals(".")){
                                                   fl = fl/100.0f;
                                               }
                                               resultMoney.setText("已选" + df.format(fl) + "元");

                                           }else{
                                               // A partial selection prices every selected row at
                                               // the first row's amount. For example, 2 rows at
                                               // 12345 give 246.90.
                                               float f = resultAll*selectedUnpaid;
                                               if(!sub.equals(".")){
                                                   f = f/100.0f;
                                               }
                                               resultMoney.setText("已选" + df.format(f) + "元");
                                           }
                                       }
                                       repaymentIndexAdapter.notifyDataSetChanged();
                                       return;
                                   }

                                   // Only row 0 reaches here, because the earlier returns rule out
                                   // paid or pending rows when position is 0.
                                   stateList[position] = true;//初始点击的设置true


                               }

                           }
                       });
                       // Dismissed only after the adapter and the listener are both in place.
                       progressDialog.dismiss();//关闭进度条
                   }

                }

            }

        };

        // Any failure message shows a short toast and closes the progress dialog, unless the
        // fragment is already detached.
        error = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(getActivity() == null){
                    return;
                }
                Toast.makeText(getActivity(), "暂无还款计划!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();//关闭进度条
            }
        };
    }

    /**
     * Copies repayState and sumRepayAmt from elements 0 and 1. An array with fewer than two
     * elements, or a missing key, throws a JSONException that is printed, leaving any earlier puts
     * in place.
     */
    private void initData(JSONArray array){//将得到的值转为map

        try {
            JSONObject yihuanObj = array.getJSONObject(0);
            JSONObject weihuanObj = array.getJSONObject(1);
            yihuanMap.put("repayState", yihuanObj.getString("repayState"));
            yihuanMap.put("sumRepayAmt", yihuanObj.getString("sumRepayAmt"));
            weihuanMap.put("repayState", weihuanObj.getString("repayState"));
            weihuanMap.put("sumRepayAmt", weihuanObj.getString("sumRepayAmt"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * These are static, so the counts and row flags outlive this fragment. getdata counts them
     * from zero, and they go back to zero in onDestroy.
     * stateList holds one flag per row, true when selected; this class only writes its elements.
     */
    public static int paid=0;
    public static int unPaid=0;
    public static int pending = 0;
    /**
     * Ends as the last row's orderNo and is sent to the payment screen; it stays null until
     * getdata parses a row.
     */
    private String orderNo;
    /**
     * The number of set flags after a deselection, including a fixed pending row.
     */
    private int checkedCount;
    private int unsettled;
    private int selectedUnpaid;
    private int resultAll;
    public static boolean[] stateList = null;
    private float resultAllMoney;
    private String sub;
    /**
     * Ends as the last row's repayAmt string, used as the final period's amount when every
     * unsettled row is selected.
     */
    private String resultNumber;
    /**
     * Resets the counts, then turns each element into one row map and tallies it. "repaying"
     * counts as unpaid (未付), "isRepay" as pending (待付), and any other state as paid (已付). An
     * element missing a key is skipped from that point, with no map added and no count changed.
     */
    private List<? extends Map<String,?>> getdata(JSONArray jsonArray){//将得到的值转为map
        paid=0;unPaid=0;pending=0;
        for (int i = 0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Map<String,String> map = new HashMap<String,String>();
                map.put("repayPeriod",jsonObject.getString("repayPeriod"));
                map.put("repayAmt",jsonObject.getString("repayAmtStr"));
                resultNumber = jsonObject.getString("repayAmt");
                orderNo = jsonObject.getString("orderNo");
                if(i==0){
                    // resultAll comes from the first row only, in fen whatever its decimals:
                    // "123.45" gives 12345, "123.5" 12350 and "123" 12300. sub is then never ".",
                    // so every later total divides by 100.
                    sub = "";
                    resultAll = new BigDecimal(resultNumber).movePointRight(2).intValue();

                }

                resultAllMoney = Float.parseFloat(resultNumber);

                // Builds the "period/total" label; for example, period 2 of 6 rows gives "2/6".
                int len = httpRepaymentIndex.getArray().length();
                map.put("length",jsonObject.getString("repayPeriod") + "/" + String.valueOf(len));
                if(jsonObject.getString("repayState").equals("repaying")){
                    map.put("repayState", "未付");
                    unPaid++;
                }else if(jsonObject.getString("repayState").equals("isRepay")){
                    map.put("repayState", "待付");
                    pending++;
                } else {
                    map.put("repayState", "已付");
                    paid++;
                }

                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returns the list field itself, not a copy.
        return list;
    }

    /**
     * Finds the views and registers this fragment as the click listener for the return row, the
     * select-all box and the pay button; onClick tells them apart by view id.
     */
    private void init(){
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        pageReturn = (LinearLayout) view.findViewById(R.id.page_return);
        pageReturn.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.mine_repay_listview);

        progressDialog = new ProgressDialog(getActivity());//加载条
        repayState = (TextView) view.findViewById(R.id.repayState);
        sumRepayAmt = (TextView) view.findViewById(R.id.sumRepayAmt);
        repayState2 = (TextView) view.findViewById(R.id.repayState2);
        sumRepayAmt2 = (TextView) view.findViewById(R.id.sumRepayAmt2);

        mTitle = (TextView) view.findViewById(R.id.repayment_title);//标题
        mStage = (TextView) view.findViewById(R.id.repayment_stage);//期限
        mDate = (TextView) view.findViewById(R.id.repayment_date);//日期
        mStageMoney = (TextView) view.findViewById(R.id.repayment_stage_money);//分期金额
        mServiceMoney = (TextView) view.findViewById(R.id.repayment_service_money);//服务费
        mSumMoney = (TextView) view.findViewById(R.id.repayment_sum_money);//总还款

        cbAllCheck = (CheckBox) view.findViewById(R.id.all_checkbox);//全选flag
        cbAllCheck.setOnClickListener(this);
        resultMoney = (TextView) view.findViewById(R.id.tv_resultmoney);//结算选款金额显示的值
        payMoney = (TextView) view.findViewById(R.id.pay_money);//支付还款



        payMoney.setOnClickListener(this);
    }

    private void main(){
        // The request receives the handlers created in handler(), so those must already exist.
        httpRepaymentIndex = new HttpRepaymentIndex(getActivity(),success,error);//还款管理首页头部数据传递
        httpRepaymentIndex.start();//头部数据请求
        progressDialog.show();//进度条
    }

    private String reperiods = "";
    @Override
    public void onClick(View v) {
        if (pageReturn.getId() == v.getId()) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
        } else if(payMoney.getId()==v.getId()){//跳转到支付界面
            // The total text has the form 已选<amount>元. Dropping the two-character prefix and then
            // the last character gives, for example, "246.90" from 已选246.90元.
            String money = resultMoney.getText().toString().substring(2,resultMoney.length());
            String result = money.substring(0,money.length()-1);

            reperiods = "";
            // Builds 1-based period numbers. For example, flags [false, true, true] give "2,3,",
            // and the trailing comma is cut off when the extra is put.
            for(int i=0;i<stateList.length;i++){
                if(stateList[i]){
                    reperiods += (i+1)+",";
                }
            }




            // Payment proceeds only when getdata has set orderNo and at least one flag is set;
            // otherwise a toast asks the user to pick a period.
            if(result != null&&orderNo!=null&&!reperiods.equals("")){
                Intent intent = new Intent(getActivity(),RepayMentPay.class);
                intent.putExtra("result",result);
                intent.putExtra("orderNo",orderNo);
                intent.putExtra("reperiods",reperiods.substring(0,reperiods.length()-1));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);

            }else{
                Toast.makeText(getActivity(),"至少选择一期付款金额",Toast.LENGTH_LONG).show();
            }



        }else if(cbAllCheck.getId() == v.getId()){//点击全选

            // A CheckBox toggles itself before its click listener runs, so the state read here is
            // the new one.
            isChecked = !cbAllCheck.isChecked();
            if(isChecked){//取消全选 或者最后一项的点击

                for(int i=0;i<stateList.length;i++){
                    stateList[i] = false;

                }
                resultMoney.setText("已选" + "0.00" + "元");

                repaymentIndexAdapter.notifyDataSetChanged();

            }else{//全选
                // Selecting all prices the unsettled rows like a full row selection: unsettled - 1
                // periods at the first row's amount plus the last row's amount. For example, 2
                // rows at 12345 with a final "120.00" show 243.45.
                unsettled = pending+unPaid;
                if(unsettled!=0){//结算总额设置
                    DecimalFormat df = new DecimalFormat("0.00");
                    int number = unsettled-1;
                    int d = resultAll*number;
                    int in = new BigDecimal(resultNumber).movePointRight(2).intValue();
                    float f = d+in;
                    if(!sub.equals(".")){
                        f = f/100.0f;
                    }
                    resultMoney.setText("已选" + df.format(f) + "元");

                }

                // Sets every flag, then clears the first paid positions, so paid rows never count
                // as selected.
                for(int i=0;i<stateList.length;i++){
                    stateList[i] = true;
                    for(int p=0;p<paid;p++){
                        stateList[p]=false;

                    }

                }

                repaymentIndexAdapter.notifyDataSetChanged();

            }

        }

    }

    @Override
    public void onDestroy() {
        // Only the three counts are reset here; stateList keeps its array and its flags.
        super.onDestroy();
        paid=0;unPaid=0;pending=0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);//得到焦点
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is handled on key release with the same exit animation as the return row;
                // other keys return false, so they pass on.
                if (event.getAction() == KeyEvent.ACTION_UP){

                    if(keyCode == KeyEvent.KEYCODE_BACK){

                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                        return true;
                    }

                }

                return false;
            }
        });
    }
}
