/*
 * Runs a top-up screen: the user types an amount, adds a card number or picks a bound card listed
 * by HttpBindCard, then confirms the payment with an SMS code. A typed card goes through
 * HttpUserIndex, HttpPay and HttpVerificationCode, while a picked card goes through HttpPaySecond
 * and HttpVerificationCodeSecond. Both chains query the result with HttpCancelSuccess six seconds
 * after a PROCESSING status and then show the amount and balance. Handlers created in handler()
 * pass control between steps, and each reads its result from the request object held in a field.
 * bankCardLast chooses the chain, and one Runnable runs the resend countdown.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.util.utils.DialogUtils;

/**
 * Implements View.OnClickListener so the return, add-card and next views all reach onClick, which
 * switches on the view id.
 */
public class MainPanelMinePayCenterAmt extends Activity implements View.OnClickListener {
    private LinearLayout return_page,center_add;
    private EditText mEditText;
    private TextView tv_next,verifycode_button,mShowBank;
    private ListView mListView;
    /**
     * Most requests get a success and an error Handler here. handler() creates them from onCreate
     * on the main thread, so their handleMessage bodies may touch views. countdownHandler only
     * carries the countdown Runnable.
     */
    private Handler successClose,successHandler,errorHandler,successQuery,errorQuery,successCancelHandler,
            errorCancelHandler,successPayHandler,errorPayHandler,successCodeHandler,errorBindCard,
            successBindCard,successPaySecondHandler,errorPaySecondHandler,successCodeSecondHandler,
            errorCodeSecondHandler,countdownHandler;
    /**
     * The request objects are kept in fields because their success handlers later call
     * getReturnObject or getReturnArray on that same instance. Starting a new request replaces the
     * instance the handler will read.
     */
    private HttpUserIndex httpUserIndex;
    private HttpPay httpPay;
    private HttpPaySecond httpPaySecond;
    private HttpBankCardCheck httpBankCardCheck;
    private HttpCancelSuccess httpCancelSuccess;
    private HttpVerificationCode httpVerificationCode;
    private HttpVerificationCodeSecond httpVerificationCodeSecond;
    private HttpBindCard httpBindCard;
    private HttpResendCodeScond httpResendCodeScond;
    /**
     * State shared between steps: cardNumber is the typed card with its spaces removed. requestno
     * and requestnoSecond come back from HttpPay and HttpPaySecond and are sent on by the code,
     * resend and result requests. bankCardTop, bankCardLast and registip come from the row picked
     * in the card list.
     */
    private String cardNumber,user_name,user_card,user_mobile,bankCardTop,bankCardLast,requestno,requestnoSecond,
            bankName,cardlast,bankNo,registip,userId,bank,content,bankCardName,amt = "",balance = "";
    private BankCardAdapter bankCardAdapter;
    private ProgressDialog progressDialog;
    private View view;
    /**
     * Seconds left on the resend countdown. The Runnable counts it down from 60 and puts it back
     * to 60 once it reaches 0.
     */
    private int recLen = 60;
    /**
     * The registration time of the bound card picked from the list, which HttpPaySecond sends
     * with its registip.
     */
    private String registTime = "";
    /**
     * The one countdown task, shared by both code dialogs. It updates whichever button
     * verifycode_button last pointed to.
     */
    private Runnable runnable;
    /**
     * getdata appends here. Because of adapterNotBuilt, it is filled at most once per activity instance.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    private List<Map<String,String>> listBank = new ArrayList<>();
    /**
     * The first successBindCard message sets this to false, so rows are built only once. Later
     * card-list dialogs reuse bankCardAdapter as it was.
     */
    private boolean adapterNotBuilt = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycenter_index);
        // initView must run first because listener() and initData() dereference the views it
        // finds. The Handlers are looked up from their fields only when a message is handled, so
        // handler() may run after the click listeners are attached.
        initView();
        listener();
        handler();
        initData();
    }

    private void initView(){
        return_page = (LinearLayout) findViewById(R.id.page_return);
        center_add = (LinearLayout) findViewById(R.id.center_add);
        mEditText = (EditText) findViewById(R.id.et_edit);
        tv_next = (TextView) findViewById(R.id.tv_next);
        mShowBank = (TextView) findViewById(R.id.show_bank);
        // One progress dialog is shared by the steps. tv_next and the bound-card confirm button
        // show it, and the error and result handlers dismiss it.
        progressDialog = new ProgressDialog(this);
    }

    private void listener() {
        return_page.setOnClickListener(this);
        center_add.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    private void initData(){
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rewrites the amount as it is typed into a decimal with at most two places. Each
            // setText re-enters this method, and the recursion ends because the rewritten text
            // passes all three checks. For example, in 12.345 the dot is at index 2 and 6 - 1 - 2
            // = 3 digits follow it, so the text is cut to subSequence(0, 5), giving 12.34, with
            // the cursor at the end.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //在这里实现控制输入框小数点后两位
                if (s.toString().contains(".")) {
                    //截取小数点后的字符串，如果长度大于2，进行处理
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                //判断是否只输入了 . ，如果是在其开头加个零
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mEditText.setText(s);
                    // The rewritten 0. passes the zero check below on re-entry, because its second
                    // character is the dot.
                    mEditText.setSelection(2);
                }
                //判断以0开头的数字，如果长度大于1
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    //如果后一位不是小数点，那么只保留开头的零
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // The text is cut to its first character, so 05 becomes 0 and the 5 is
                        // dropped, while 0.5 is kept as it is.
                        mEditText.setText(s.subSequence(0, 1));
                        mEditText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the callbacks for every request step. The order of creation here does not matter; for
     * example, successHandler uses successPayHandler, which is made later, because the field is
     * read only when a message arrives.
     */
    private void handler(){
        successHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Name, certificate number and mobile are kept in fields for the HttpPay request,
                // which starts once they are read. A missing key stops at that key and leaves the
                // later fields as they were.
                JSONObject obj = httpUserIndex.getReturnObject();
                if (obj != null){
                    try {
                        user_name = (String) obj.get("chineseName");
                        user_card = (String) obj.get("certificateNo");
                        user_mobile = (String) obj.get("mobile");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // HttpUserIndex is started even when no card was typed. In that case this
                    // check stops the chain, and only the toast in onClick is shown.
                    if (cardNumber != null){
                        // The amount is read from mEditText now, when the user data arrives, not
                        // at the moment tv_next was pressed.
                        httpPay = new HttpPay(user_card,user_name,user_mobile,cardNumber,"1",mEditText.getText().toString(),MainPanelMinePayCenterAmt.this,successPayHandler,errorPayHandler);
                        httpPay.start();
                    }
                }
            }
        };
        // A failure to load user data only hides the progress dialog and shows no message.
        errorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        successQuery = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject obj = httpBankCardCheck.getReturnObject();
                try {
                    // Shows the check result as the bank name with the returned card ending;
                    // bankname X with cardlast 7890 shows X(7890). bankName and cardlast also stay
                    // in fields.
                    bankName = obj.getString("bankname");
                    cardlast = obj.getString("cardlast");
                    mShowBank.setText(bankName + "(" + cardlast + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        errorQuery = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A rejected card number clears the bank label and asks for a correct number.
                Toast.makeText(MainPanelMinePayCenterAmt.this,"请输入正确的银行卡号",Toast.LENGTH_LONG).show();
                mShowBank.setText("");
            }
        };
        successCodeSecondHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject returnObject = httpVerificationCodeSecond.getReturnObject();
                try {
                    // Only PROCESSING leads on. 6 seconds later, without holding the main thread,
                    // the result is queried with requestnoSecond; success goes to
                    // successCancelHandler and failure to errorCancelHandler. Any other status is
                    // a failure.
                    if (returnObject.getString("status").equals("PROCESSING")){
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                httpCancelSuccess = new HttpCancelSuccess(MainPanelMinePayCenterAmt.this,requestnoSecond,successCancelHandler,errorCancelHandler);
                                httpCancelSuccess.start();
                            }
                        }, 6000);
                    } else {
                        errorCancelHandler.sendMessage(new Message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        errorCodeSecondHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        // The bound-card payment was accepted. It keeps requestnoSecond for the code, resend and
        // result requests, then opens the SMS code dialog without checking a status.
        successPaySecondHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject returnObject = httpPaySecond.getReturnObject();
                    try {
                        // If requestno is missing, requestnoSecond keeps its earlier value and the
                        // dialog still opens.
                        requestnoSecond = returnObject.getString("requestno");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterAmt.this);
                // With setCancelable(false) the back key does not close the dialog; only its
                // cancel or confirm view does.
                final Dialog dialog = new Dialog(MainPanelMinePayCenterAmt.this, R.style.MyDialog);
                dialog.setCancelable(false);
                View view = inflater.inflate(R.layout.mine_pay_center_verification_code,null);
                // verifycode_button is a field so the countdown Runnable can reach this dialog's
                // button.
                verifycode_button = (TextView) view.findViewById(R.id.verifycode_button);
                final EditText verifycode = (EditText) view.findViewById(R.id.verifycode);
                final TextView dialogTrue = (TextView) view.findViewById(R.id.dialog_true);
                TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
                // Starts the countdown as soon as the dialog opens, ending one still running from
                // an earlier dialog. The first tick comes after 1000 ms.
                countdownHandler.removeCallbacks(runnable);
                countdownHandler.postDelayed(runnable, 1000);
                verifycode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                verifycode_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend restarts the countdown and asks for a new code for
                        // requestnoSecond. The button turns gray and unclickable at the first
                        // tick, one second later. Both outcomes of the resend go to
                        // errorPayHandler, which only dismisses progressDialog.
                        countdownHandler.postDelayed(runnable, 1000);
                        httpResendCodeScond = new HttpResendCodeScond(MainPanelMinePayCenterAmt.this,requestnoSecond,errorPayHandler,errorPayHandler);
                        httpResendCodeScond.start();
                    }
                });
                dialogTrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the typed code with requestnoSecond. Errors go straight to
                        // errorCancelHandler, which shows the failure toast.
                        httpVerificationCodeSecond = new HttpVerificationCodeSecond(MainPanelMinePayCenterAmt.this,verifycode.getText().toString(),requestnoSecond,successCodeSecondHandler,errorCancelHandler);
                        httpVerificationCodeSecond.start();
                        // progressDialog stays up until successCancelHandler or errorCancelHandler
                        // dismisses it.
                        dialog.dismiss();
                        progressDialog.show();
                    }
                });
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog. The countdown keeps running and keeps
                        // updating this dialog's button until it stops.
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.show();
            }
        };
        errorPaySecondHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        errorBindCard = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        // Handles the typed-card payment result. requestno is saved for the code, resend and
        // result requests.
        successPayHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject obj = httpPay.getReturnObject();
                try {
                    requestno = obj.getString("requestno");
                    String errormsg = obj.getString("errormsg");
                    String status = obj.getString("status");
                    progressDialog.dismiss();
                    // Only TO_VALIDATE opens the SMS code dialog. Any other status just closes the
                    // progress dialog and shows nothing more.
                    if (status.equals("TO_VALIDATE")) {
                        LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterAmt.this);
                        final Dialog dialog = new Dialog(MainPanelMinePayCenterAmt.this, R.style.MyDialog);
                        dialog.setCancelable(false);
                        View view = inflater.inflate(R.layout.mine_pay_center_verification_code, null);
                        verifycode_button = (TextView) view.findViewById(R.id.verifycode_button);
                        final EditText verifycode = (EditText) view.findViewById(R.id.verifycode);
                        final TextView dialogTrue = (TextView) view.findViewById(R.id.dialog_true);
                        TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
                        countdownHandler.removeCallbacks(runnable);
                        countdownHandler.postDelayed(runnable, 1000);
                        verifycode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        verifycode_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                countdownHandler.postDelayed(runnable, 1000);
                                // A new HttpResendCode is made for each press. It uses the
                                // requestno held at the time of the click and sends both outcomes
                                // to errorPayHandler.
                                HttpResendCode httpResendCode = new HttpResendCode(MainPanelMinePayCenterAmt.this, requestno, errorPayHandler, errorPayHandler);
                                httpResendCode.start();
                            }
                        });
                        dialogTrue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks the typed code against requestno. Success goes to
                                // successCodeHandler and any error to errorCancelHandler.
                                httpVerificationCode = new HttpVerificationCode(MainPanelMinePayCenterAmt.this, verifycode.getText().toString(), requestno, successCodeHandler, errorCancelHandler);
                                httpVerificationCode.start();
                                // Nothing shows the progress dialog again here, so during the
                                // six-second wait nothing is on screen until the result toast.
                                dialog.dismiss();
                            }
                        });
                        dialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        errorPayHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        // A plain Handler on the main looper, used only for timing. It must exist before the first
        // post of runnable, which reposts itself to it.
        countdownHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                //判断recLen是否为0,若为0则停止
                if(recLen == 0){
                    verifycode_button.setText("获取验证码");
                    verifycode_button.setClickable(true);
                    verifycode_button.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    recLen = 60;
                }
                else {
                    recLen--;
                    //让TextView显示为recLen的值
                    verifycode_button.setClickable(false);
                    verifycode_button.setText("请稍候(" + recLen + "S)");
                    //每隔1000ms调用一次runnable线程
                    countdownHandler.postDelayed(this, 1000);
                    verifycode_button.setBackgroundResource(R.drawable.button_corners_gray_radius_3);
                }
            }
        };
        // Applies the PROCESSING rule of successCodeSecondHandler to the typed-card chain. The
        // delayed result query sends requestno from HttpPay.
        successCodeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                JSONObject returnObject = httpVerificationCode.getReturnObject();
                try {
                    if (returnObject.getString("status").equals("PROCESSING")){
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                httpCancelSuccess = new HttpCancelSuccess(MainPanelMinePayCenterAmt.this,requestno,successCancelHandler,errorCancelHandler);
                                httpCancelSuccess.start();
                            }
                        }, 6000);
                    } else {
                        errorCancelHandler.sendMessage(new Message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The shared end of both chains. The success toast comes first, then the result dialog,
        // which opens only when amt and balance are both non-empty.
        successCancelHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                Toast.makeText(MainPanelMinePayCenterAmt.this,"充值成功",Toast.LENGTH_LONG).show();
                JSONObject obj = httpCancelSuccess.getReturnObject();
                try {
                    // A missing key jumps to the catch, leaving amt or balance at its earlier
                    // value and skipping the dialog. With amt 100 and balance 250, the dialog
                    // shows 100元 and 250元.
                    amt = obj.getString("amt");
                    balance = obj.getString("balance");
                    if (!amt.equals("") && !balance.equals("")){
                        LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterAmt.this);
                        final Dialog dialog = new Dialog(MainPanelMinePayCenterAmt.this, R.style.MyDialog);
                        dialog.setCancelable(false);
                        View view = inflater.inflate(R.layout.mine_pay_center_paysuccess,null);
                        TextView mAmt = (TextView) view.findViewById(R.id.tv_amt);
                        TextView mBalance = (TextView) view.findViewById(R.id.tv_balance);
                        TextView cancel = (TextView) view.findViewById(R.id.cancel);
                        mAmt.setText(amt + "元");
                        mBalance.setText(balance + "元");
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The shared failure end. It is reached from code-check errors, from any status other than
        // PROCESSING, and from an error in the result query.
        errorCancelHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                Toast.makeText(MainPanelMinePayCenterAmt.this,"充值失败",Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Turns the bound-card array into list-row maps and appends them to list. The fields userId,
     * bank, bankNo, registip and registTime are overwritten for each entry, so after the loop they
     * hold the last entry's values, until a row is picked.
     */
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        // A JSONException on one entry skips only that entry's row, but fields it already set keep
        // their new values. Rows already added stay in list.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                String time = null;
                userId = jsonObject.getString("userId");
                map.put("userId",userId);
                bank = jsonObject.getString("bank");
                map.put("bank",bank);
                bankNo = jsonObject.getString("bankNo");
                // bankNo needs at least six characters for these substrings. For bankNo
                // 1234560000007890 and bank X, cardtop is 123456 and cardlast becomes X(7890), the
                // text shown in the list row and later cut back to 7890 in onClick.
                String top = bankNo.substring(0,6);
                String last = bankNo.substring(bankNo.length() - 4,bankNo.length());
                map.put("bankNo",bankNo);
                registip = jsonObject.getString("registip");
                map.put("registip",registip);
                map.put("cardtop",top);
                map.put("cardlast",bank + "(" + last + ")");
                // registtime is optional. If it is missing, time stays null, and both the row and
                // registTime get null.
                try {
                    time = jsonObject.getString("registtime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("registtime",time);
                registTime = time;

                list.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the list field itself, so the adapter is built on that same list.
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.page_return:// 返回
                finish();
                // Calling overridePendingTransition right after finish sets the exit animation for
                // this screen.
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            // Opens the card-list dialog. Bound cards are requested each time it opens, and its
            // add button opens a second dialog for typing a new card number.
            case R.id.center_add:
                DialogUtils.getInstance().showSimpleDialog(MainPanelMinePayCenterAmt.this, R.layout.mine_pay_center, R.style.MyDialog, new DialogUtils.CustomerSetListener() {
                    @Override
                    public void customerSet(View contentView, final DialogUtils utils) {
                        final View dialogAdd = contentView.findViewById(R.id.dialog_add);
                        // mListView points to the list in the dialog just opened, so
                        // successBindCard fills that one.
                        mListView = (ListView) contentView.findViewById(R.id.lv_card);
                        dialogAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterAmt.this);
                                final Dialog dialog = new Dialog(MainPanelMinePayCenterAmt.this, R.style.MyDialog);
                                dialog.setCancelable(false);
                                View view = inflater.inflate(R.layout.pay_center_add_bank, null);
                                LinearLayout remind = (LinearLayout) view.findViewById(R.id.remind);
                                TextView cancel = (TextView) view.findViewById(R.id.add_cancel);
                                TextView ensure = (TextView) view.findViewById(R.id.dialog_true);
                                final EditText et = (EditText) view.findViewById(R.id.et_print);
                                // One-element arrays let the anonymous TextWatcher change these
                                // values, since locals captured by an inner class must be final.
                                final String[] beforeStr = {""};
                                final String[] afterStr = {""};
                                final String[] changeStr = {""};
                                final int[] index = {0};
                                // While false, onTextChanged does not overwrite index, so the
                                // cursor worked out below survives the re-entry caused by setText.
                                final boolean[] changeIndex = {true};
                                //卡号每4位插入一个空格，并调整光标位置
                                et.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        beforeStr[0] = s.toString();
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        afterStr[0] = s.toString();
                                        if (changeIndex[0]) {
                                            index[0] = et.getSelectionStart();
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // This runs only when the text really changed. The setText
                                        // below re-enters the watcher, and the next pass sees the
                                        // same text before and after, which stops it and sets
                                        // changeIndex back to true.
                                        if (!"".equals(s.toString()) && s.toString() != null && !beforeStr[0].equals(afterStr[0])) {
                                            changeIndex[0] = false;
                                            char[] c = s.toString().replace(" ", "").toCharArray();
                                            changeStr[0] = "";
                                            for (int i = 0; i < c.length; i++) {
                                                // Groups the digits by four with no trailing space:
                                                // 12345 becomes 1234 5, and 12345678 becomes 1234
                                                // 5678.
                                                changeStr[0] += c[i] + ((i + 1) % 4 == 0 && (i + 1) != c.length ? " " : "");
                                            }
                                            // The text grew, and index is the cursor after the
                                            // typed character. Typing a fifth digit into 1234
                                            // gives 12345 with index 5. changeStr, 1234 5, has
                                            // length 6, which equals index + 1, so index becomes 6
                                            // - 5 + 5 = 6, the end of the text.
                                            if (afterStr[0].length() > beforeStr[0].length()) {
                                                if (changeStr[0].length() == index[0] + 1) {
                                                    index[0] = changeStr[0].length() - afterStr[0].length() + index[0];
                                                }
                                                // Spaces sit at positions 4, 9 and 14, so a cursor
                                                // at a multiple of 5 lies just after a group
                                                // boundary. It moves one further only if more text
                                                // follows.
                                                if (index[0] % 5 == 0 && changeStr[0].length() > index[0] + 1) {
                                                    index[0] += 1;
                                                }
                                            } else if (afterStr[0].length() < beforeStr[0].length()) {
                                                // The text shrank. An index of 4, 9 or 14 sits
                                                // before a space position, and there it moves only
                                                // when the regrouped text ends at or before the
                                                // cursor. Otherwise it shifts by the change in
                                                // length caused by regrouping.
                                                if ((index[0] + 1) % 5 == 0 && index[0] > 0) {
                                                    if (changeStr[0].length() <= index[0] + 1) {
                                                        index[0] = changeStr[0].length() - afterStr[0].length() + index[0];
                                                        if (afterStr[0].length() % 5 == 0 && changeStr[0].length() > index[0] + 1) {
                                                            index[0] += 1;
                                                        }
                                                    }
                                                } else {
                                                    index[0] = changeStr[0].length() - afterStr[0].length() + index[0];
                                                    if (afterStr[0].length() % 5 == 0 && changeStr[0].length() > index[0] + 1) {
                                                        index[0] += 1;
                                                    }
                                                }
                                            }
                                            et.setText(changeStr[0]);
                                            et.setSelection(index[0]);
                                        } else {
                                            changeIndex[0] = true;
                                        }
                                    }
                                });

                                ensure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (et.getText().toString().trim() != null){

                                            // Spaces are stripped for the request, but the length
                                            // test below counts them. So 13 digits show as 16
                                            // characters and pass, while 12 digits show as 14 and
                                            // are rejected.
                                            cardNumber = et.getText().toString().replaceAll(" ","");
                                            if (et.getText().toString().trim().length() > 15){
                                                // The card added here, not one picked before, is
                                                // the one paid with.
                                                bankCardLast = null;
                                                // The check result updates mShowBank later, through
                                                // successQuery or errorQuery.
                                                httpBankCardCheck = new HttpBankCardCheck(MainPanelMinePayCenterAmt.this,cardNumber,successQuery,errorQuery);
                                                httpBankCardCheck.start();
                                                mShowBank.setText(bankName + "(" + cardlast + ")");
                                                dialog.dismiss();
                                                // Closes the card-list dialog that DialogUtils
                                                // opened, along with the add dialog closed above.
                                                utils.close();
                                            }else {
                                                Toast.makeText(MainPanelMinePayCenterAmt.this,"请输入正确的银行卡号",Toast.LENGTH_LONG).show();
                                            }
                                        }else {
                                            Toast.makeText(MainPanelMinePayCenterAmt.this,"请输入银行卡号",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Opens a separate information dialog on top of the add dialog.
                                // Its cancel view only closes that dialog.
                                remind.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterAmt.this);
                                        final Dialog dialog = new Dialog(MainPanelMinePayCenterAmt.this, R.style.MyDialog);
                                        dialog.setCancelable(false);
                                        View view = inflater.inflate(R.layout.pay_center_add_bank_remind, null);
                                        TextView cancel = (TextView) view.findViewById(R.id.remind_cancel);
                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setContentView(view);
                                        dialog.show();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        successClose = new Handler(){
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                dialog.dismiss();
                                            }
                                        };
                                    }
                                });
                                dialog.setContentView(view);
                                dialog.show();
                            }
                        });

                        // Made again each time the list dialog opens, so it sets the adapter on
                        // the newest mListView. Only the first response's array becomes rows;
                        // later responses reuse that first adapter.
                        successBindCard = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                    if (adapterNotBuilt){
                                        adapterNotBuilt = false;
                                        JSONArray jsonArray = httpBindCard.getReturnArray();
                                        bankCardAdapter = new BankCardAdapter(
                                                MainPanelMinePayCenterAmt.this,
                                                getdata(jsonArray),
                                                R.layout.main_pay_center_bank_card_item,
                                                new String[]{"cardlast"},
                                                new int[]{R.id.content});
                                    }
                                    mListView.setAdapter(bankCardAdapter);
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Each row is a HashMap built by getdata. Its values
                                            // replace the fields HttpPaySecond uses, and setting
                                            // bankCardLast switches tv_next to the bound-card
                                            // path.
                                            Map<String, Object> map = (HashMap<String, Object>) mListView.getItemAtPosition(position);
                                            bankCardName = (String) map.get("bank");
                                            bankCardTop = (String) map.get("cardtop");
                                            bankCardLast = (String) map.get("cardlast");
                                            registip = (String) map.get("registip");
                                            registTime = (String) map.get("registtime");

                                            TextView tv_content = (TextView) view.findViewById(R.id.content);
                                            content = tv_content.getText().toString().trim();
                                            mShowBank.setText(content);
                                            // Closes the list dialog through the shared
                                            // DialogUtils instance rather than the utils argument.
                                            DialogUtils.getInstance().close();
                                        }
                                    });
                            }
                        };

                            httpBindCard = new HttpBindCard(MainPanelMinePayCenterAmt.this, successBindCard, errorBindCard);
                            httpBindCard.start();
                    }
                });
                break;
            case R.id.tv_next:
                String money = mEditText.getText().toString();
                if (!TextUtils.isEmpty(money)){
                    // moneyPoint is the last character. 12. gives a dot and is rejected as an
                    // incomplete amount, while 12.5 passes.
                    float moneyResult = Float.valueOf(money);
                    String moneyPoint = money.substring(money.length() -1, money.length());
                    // Amounts that parse to zero, such as 0 or 0.00, fail this test and get the
                    // toast below.
                    if (moneyResult > 0){
                        if (moneyPoint.equals(".")){//等于小数点时.
                                        Toast.makeText(MainPanelMinePayCenterAmt.this, "请输入正确的金额", Toast.LENGTH_LONG).show();
                                    }else {
                                        // Without a bound card picked from the list, the typed
                                        // cardNumber is paid through HttpPay. Otherwise the
                                        // chosen bound card is paid through HttpPaySecond.
                                        if (bankCardLast == null){

                                            httpUserIndex = new HttpUserIndex(MainPanelMinePayCenterAmt.this,successHandler,errorHandler);
                                            httpUserIndex.start();
                                            // cardNumber is only set by the add-card dialog's
                                            // confirm button. successHandler starts HttpPay once
                                            // the user's data has come.
                                            if (cardNumber != null){

                                                progressDialog.show();

                                            }else {
                                                Toast.makeText(MainPanelMinePayCenterAmt.this, "请输入银行卡号", Toast.LENGTH_LONG).show();
                                            }
                                        }else {
                                            // bankCardLast is "bank(last four)". The substring
                                            // drops the ")" and takes the four digits before it,
                                            // so "B(7890)" gives "7890".
                                            String last = bankCardLast.substring(bankCardLast.length() - 5,bankCardLast.length() -1);
                                            // Sends the first six digits, the last four digits,
                                            // registip and registTime of the picked card, plus the
                                            // current amount. Its success handler opens the code
                                            // dialog.
                                            httpPaySecond = new HttpPaySecond(this,bankCardTop,last,registip,registTime,mEditText.getText().toString(),successPaySecondHandler,errorPaySecondHandler);
                                            httpPaySecond.start();
                                        }
                                    }
                                } else {
                                    Toast.makeText(MainPanelMinePayCenterAmt.this, "金额必须大于0.01", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(MainPanelMinePayCenterAmt.this, "请输入金额", Toast.LENGTH_LONG).show();
                            }
                            break;
            default:
                break;
        }
    }
}
