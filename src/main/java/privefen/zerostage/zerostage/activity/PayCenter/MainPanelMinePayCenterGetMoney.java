/*
 * Runs a withdrawal screen: the user enters an amount, chooses a bound bank card from a list or
 * adds a card by number, then confirms with a verification code before a withdrawal order is sent.
 * Each click that needs the server starts a request object that is handed a success Handler and an
 * error Handler; those handlers run on the main thread and update views or the fields that record
 * the chosen card. Submitting sends bankNo when it is non-null and otherwise cardNumber from the
 * add-card dialog. Two TextWatchers reshape the amount and card-number inputs as they are typed,
 * and one shared Runnable with recLen drives the resend countdown of the code dialog.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import privefen.zerostage.util.utils.DialogUtils;

/**
 * 提现页面
 */

public class MainPanelMinePayCenterGetMoney extends Activity implements View.OnClickListener {

    /**
     * Seconds left on the resend countdown. The runnable counts it down from 60 and sets it back
     * to 60 only when it reaches zero, so a restart before then continues from the current value.
     */
    private int recLen = 60;
    /**
     * True until the first bound-card response arrives. The card adapter is built on that response
     * and reused each time the card dialog opens again.
     */
    private boolean adapterNotBuilt = true;

    // 页面部分
    private LinearLayout return_page;
    private LinearLayout center_add;
    private TextView tv_next;
    private LinearLayout mRecord;
    private EditText mEditText;
    private TextView mBankCard;

    // 银行卡部分
    private Handler successBindCard;
    private Handler errorBindCard;
    private HttpBindGetCard httpBindGetCard;
    private BankCardGetAdapter bankCardGetAdapter;
    private ListView mListView;
    /**
     * Rows built by getdata from the bound-card response, one map per card with the keys userId,
     * bank, bankNo, registip, cardtop, cardlast and registtime. getdata appends to this list and
     * never clears it.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private String userId;
    /**
     * Card number that submit sends when it is non-null. Clicking a list row sets it, and
     * confirming a typed card sets it to null. getdata also assigns it while parsing, so once the
     * list loads it holds the last parsed card's number.
     */
    private String bankNo;
    private String registip;
    private String registTime = "";
    private String bank;
    private String bankName;
    private String cardlast;
    private String bankResult;

    // 查询银行卡
    private String cardNumber;
    private Handler successQuery;
    private Handler errorQuery;
    private HttpBankCardGetCheck httpBankCardGetCheck;

    // 关闭对话框
    private Handler successClose;

    // 提交提现
    private Handler successPayCancel;
    private Handler errorPayCancel;
    private HttpSaveWithdrawOrder httpSaveWithdrawOrder;

    // 发送验证码
    private Handler successVerifyCode;
    private Handler errorVerifyCode;
    private HttpSendWithDrawVerifyCode httpSendWithDrawVerifyCode;
    /**
     * These three are set from the clicked row's bank, cardtop and cardlast values.
     */
    private String bankCardName;
    private String bankCardTop;
    private String bankCardLast;
    /**
     * Posts the countdown runnable once a second. It is built with the no-argument constructor on
     * the main thread, so the runnable runs there and may change the button.
     */
    private Handler countdownHandler;
    /**
     * Resend button of the newest code dialog. It is reassigned for each dialog, and the runnable
     * updates whichever button is stored here.
     */
    private TextView verifycode_button;
    private Runnable runnable;
    /**
     * Label of the last clicked list row, the same text that is put into mBankCard.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycenter_index_getmoney);

        // Click listeners are registered before the handlers exist. Clicks are delivered only
        // after onCreate returns, so all four steps have run by then.
        initView(); // 初始化控件
        listener(); // 设置监听器
        handler();  // 初始化Handler
        initData(); // 初始化数据
    }

    // 初始化控件
    private void initView() {
        return_page = (LinearLayout) findViewById(R.id.page_return);
        center_add = (LinearLayout) findViewById(R.id.center_add);
        mEditText = (EditText) findViewById(R.id.et_edit);
        tv_next = (TextView) findViewById(R.id.tv_next);
        mBankCard = (TextView) findViewById(R.id.iv_bank);
        mRecord = (LinearLayout) findViewById(R.id.main_panel_record);
    }

    // 设置监听器
    private void listener() {
        return_page.setOnClickListener(this);
        center_add.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        mRecord.setOnClickListener(this);
    }

    // 初始化Handler
    private void handler() {
        //提现申请成功
        successPayCancel = new Handler() {
            // Every Handler in this method is built on the main thread with the no-argument
            // constructor, so handleMessage runs on the main thread and may show toasts or change
            // views.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "提现申请已提交", Toast.LENGTH_LONG).show();
            }
        };

        //绑定的银行卡
        errorBindCard = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

        //提现失败
        errorPayCancel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "提现失败", Toast.LENGTH_LONG).show();
            }
        };

        //验证码
        successVerifyCode = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "验证码发送成功，请及时查收", Toast.LENGTH_LONG).show();
            }
        };

        errorVerifyCode = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "验证码发送失败，请重新发送", Toast.LENGTH_LONG).show();
            }
        };

        countdownHandler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // At zero the button is restored and the count is reset. Otherwise one second is
                // taken off, the label shows the remainder and the runnable posts itself again.
                // Starting from 60, the first run (one second after posting) shows 59S, the
                // sixtieth shows 0S, and the sixty-first restores the button.
                if (recLen == 0) {
                    verifycode_button.setText("获取验证码");
                    verifycode_button.setClickable(true);
                    verifycode_button.setBackgroundResource(R.drawable.button_corners_blue_radius_3);
                    recLen = 60;
                } else {
                    recLen--;
                    verifycode_button.setClickable(false);
                    verifycode_button.setText("请稍候" + "(" + recLen + "S)");
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };

        successQuery = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The check result is read from the request object, not from the message. The
                // shown text becomes bankname with cardlast in parentheses, and a non-empty
                // mBankCard is what lets submit pass its card check.
                JSONObject obj = httpBankCardGetCheck.getReturnObject();

                try {
                    bankName = obj.getString("bankname");
                    cardlast = obj.getString("cardlast");
                    mBankCard.setText(bankName + "(" + cardlast + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        errorQuery = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请输入正确的银行卡号", Toast.LENGTH_LONG).show();
                // Clearing the shown card makes submit stop at the card check until a card is
                // picked or checked again.
                mBankCard.setText("");
            }
        };
    }

    // 初始化数据
    private void initData() {
        // 金额输入限制
        mEditText.addTextChangedListener(new TextWatcher() {

            // Each correction below calls setText, which runs this watcher again on the corrected
            // text. That text passes every check, so the nesting stops after one level.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*小数点后两位限制*/
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6-1-2 is
                    // 3, so the text becomes its first 5 characters, "12.34", with the cursor at
                    // the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                /*第一个不能输入.*/
                if (s.toString().trim().equals(".")) {
                    // A lone dot becomes "0." with the cursor placed after the dot.
                    s = "0" + s;
                    mEditText.setText(s);
                    mEditText.setSelection(2);
                }

                /* 如果第一个数字是0，第二个不能输入数字*/
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                    // "0.5" is kept. The return ends this call so no later step sees the old text.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditText.setText(s.subSequence(0, 1));
                        mEditText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 解析银行卡数据
    private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
        // Each array element becomes one row. If userId, bank, bankNo or registip is missing, a
        // JSONException is thrown at that key and the element is skipped before list.add. A
        // missing registtime only leaves that row's time null. The userId, bank, bankNo, registip
        // and registTime fields end up holding the last parsed card's values.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                String time = null;

                userId = jsonObject.getString("userId");
                map.put("userId", userId);

                bank = jsonObject.getString("bank");
                map.put("bank", bank);
                bankNo = jsonObject.getString("bankNo");

                // cardtop holds the first six characters. The cardlast key holds the whole row
                // label, the bank followed by the last four characters. For bankNo
                // "1234567890123456" and bank "X" this gives cardtop "123456" and cardlast
                // "X(3456)".
                String top = bankNo.substring(0, 6);
                String last = bankNo.substring(bankNo.length() - 4, bankNo.length());
                map.put("bankNo", bankNo);

                registip = jsonObject.getString("registip");
                map.put("registip", registip);

                map.put("cardtop", top);
                map.put("cardlast", bank + "(" + last + ")");
                try {
                    time = jsonObject.getString("registtime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("registtime", time);
                registTime = time;
                list.add(map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Returns the shared list itself, so the adapter shows these same map objects.
        return list;
    }

    // 监听器
    @Override
    public void onClick(View v) {
        // One listener serves all four clickable views, and the view id selects the action.
        switch (v.getId()) {
            // 返回键
            case R.id.page_return:
                finish();
                // activity的切换动画
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;

            // 提现记录
            case R.id.main_panel_record:
                Intent intent = new Intent(MainPanelMinePayCenterGetMoney.this, MainPanelMinePayCenterRecord.class);
                startActivity(intent);
                break;

            // 选择银行卡
            case R.id.center_add:
                // Opens the card picker dialog. Its callback wires up the add-card entry and
                // starts the bound-card request, and the request's success handler fills the list.
                // The DialogUtils instance passed in as utils is closed once an added card is sent
                // for checking.
                DialogUtils.getInstance().showSimpleDialog(this, R.layout.mine_pay_center, R.style.MyDialog, new DialogUtils.CustomerSetListener() {
                    @Override
                    public void customerSet(View contentView, final DialogUtils utils) {

                        View dialogAdd = contentView.findViewById(R.id.dialog_add);
                        mListView = (ListView) contentView.findViewById(R.id.lv_card);

                        // 添加银行卡
                        dialogAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The add-card dialog is not cancelable, so only its cancel and
                                // confirm buttons close it.
                                LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterGetMoney.this);

                                final Dialog dialog = new Dialog(MainPanelMinePayCenterGetMoney.this, R.style.MyDialog);
                                dialog.setCancelable(false);
                                View view = inflater.inflate(R.layout.pay_center_add_bank, null);

                                LinearLayout remind = (LinearLayout) view.findViewById(R.id.remind);
                                TextView cancel = (TextView) view.findViewById(R.id.add_cancel);
                                TextView ensure = (TextView) view.findViewById(R.id.dialog_true);
                                final EditText et = (EditText) view.findViewById(R.id.et_print);

                                // One-element arrays let the anonymous watcher below keep and
                                // change state between calls: the text before and after the edit,
                                // the reformatted text, the cursor position, and whether cursor
                                // tracking is on.
                                final String beforeStr[] = {""};
                                final String afterStr[] = {""};
                                final String changeStr[] = {""};
                                final int[] index = {0};
                                final boolean[] changeIndex = {true};

                                // Regroups the card number into blocks of four digits separated by
                                // single spaces and keeps the cursor where the user was typing.
                                et.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        beforeStr[0] = s.toString();
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        afterStr[0] = s.toString();
                                        // While changeIndex is false the cursor is not read again,
                                        // so the nested calls caused by setText below keep the
                                        // index computed for the user's own edit.
                                        if (changeIndex[0]) {
                                            index[0] = et.getSelectionStart();
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Runs only when the text really changed. A nested call
                                        // made by setText eventually sees equal before and after
                                        // text, takes the else branch, and turns cursor tracking
                                        // back on.
                                        if (!"".equals(s.toString()) && s.toString() != null && !beforeStr[0].equals(afterStr[0])) {

                                            changeIndex[0] = false;
                                            // Spaces are stripped and put back after every fourth
                                            // digit except the last, so "12345" becomes "1234 5"
                                            // and "1234" gets no trailing space.
                                            char[] c = s.toString().replace(" ", "").toCharArray();
                                            changeStr[0] = "";
                                            // 拼接数据
                                            for (int i = 0; i < c.length; i++)
                                                changeStr[0] += c[i] + (((i + 1) % 4 == 0 && (i + 1) != c.length) ? " " : "");

                                            // Cursor after an insertion. Typing 5 at the end of
                                            // "1234" gives afterStr "12345" and index 5; changeStr
                                            // "1234 5" has length 6, which equals index+1, so
                                            // index becomes 6-5+5 = 6, right after the 5. Typing 9
                                            // at position 4 of "1234 5678" gives index 5 and "1234
                                            // 9567 8"; because 5 is a multiple of 5, the next
                                            // check moves the cursor to 6, after the 9.
                                            if (afterStr[0].length() > beforeStr[0].length()) {
                                                // 下标
                                                if (changeStr[0].length() == index[0] + 1) {
                                                    index[0] = changeStr[0].length() - afterStr[0].length() + index[0];
                                                }

                                                // 防止超出下标
                                                if (index[0] % 5 == 0 && changeStr[0].length() > index[0] + 1)
                                                    index[0]++;
                                            } else if (afterStr[0].length() < beforeStr[0].length()) {
                                                // Cursor after a deletion. The empty branch keeps
                                                // the index when it sits just before an inner space.
                                                // Deleting the 5 from "1234 5" with the cursor at 6
                                                // gives afterStr "1234 " and index 5. changeStr is
                                                // "1234", and (5+1)%5 is not 0, so index becomes
                                                // 4-5+5 = 4, the end of the text.
                                                if ((index[0] + 1) % 5 == 0 && index[0] > 0 && changeStr[0].length() > index[0] + 1) {

                                                } else {
                                                    index[0] = changeStr[0].length() - afterStr[0].length() + index[0];
                                                    if(afterStr[0].length() % 5 == 0 && changeStr[0].length()>index[0]+1)
                                                        index[0]++;
                                                }

                                            }
                                            // setText runs this watcher again at once with
                                            // changeIndex false, so index survives the nested
                                            // calls. setSelection then places the cursor in the
                                            // reformatted text.
                                            et.setText(changeStr[0]);
                                            et.setSelection(index[0]);

                                        } else {
                                            changeIndex[0] = true;
                                        }
                                    }
                                });

                                // 确定是查询银行卡号请求
                                ensure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                                            cardNumber = et.getText().toString().replaceAll(" ", "");
                                            // The length check counts the grouping spaces.
                                            // Thirteen digits format to "1234 5678 9012 3", which
                                            // is 16 characters and passes; twelve digits give 14
                                            // characters and are refused.
                                            if (et.getText().toString().trim().length() > 15) {
                                                // The card added here, not one picked before, is
                                                // the one withdrawn to.
                                                bankNo = null;
                                                // The check runs in the background while both
                                                // dialogs close at once. successQuery or errorQuery
                                                // later sets or clears the shown card.
                                                httpBankCardGetCheck = new HttpBankCardGetCheck(MainPanelMinePayCenterGetMoney.this, cardNumber, successQuery, errorQuery);
                                                httpBankCardGetCheck.start();
                                                dialog.dismiss();
                                                utils.close();
                                            } else {
                                                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请输入正确的银行卡号", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请输入银行卡号", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                // 绑定提醒
                                remind.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // A help dialog opens over the add-card dialog, and only
                                        // its own cancel button closes it.
                                        LayoutInflater inflater = LayoutInflater.from(MainPanelMinePayCenterGetMoney.this);

                                        final Dialog dialog = new Dialog(MainPanelMinePayCenterGetMoney.this, R.style.MyDialog);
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

                                // 取消
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        successClose = new Handler() {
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

                        // Runs when the bound-card request succeeds. The rows and adapter are
                        // built only on the first response; each later response only attaches that
                        // same adapter to the current dialog's ListView.
                        successBindCard = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (adapterNotBuilt) {
                                    adapterNotBuilt = false;
                                    final JSONArray jsonArray = httpBindGetCard.getReturnArray();
                                    // The from and to arrays bind each row's cardlast label, such
                                    // as "X(3456)", to R.id.content.
                                    bankCardGetAdapter = new BankCardGetAdapter(MainPanelMinePayCenterGetMoney.this, getdata(jsonArray), R.layout.main_pay_center_bank_card_item, new String[]{"cardlast"}, new int[]{R.id.content});
                                }

                                mListView.setAdapter(bankCardGetAdapter);

                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // A click stores the row's bank, first six characters and
                                        // label, and sets bankNo to that card so submit sends it
                                        // instead of a typed card number.
                                        HashMap<String, Object> map = (HashMap<String, Object>) mListView.getItemAtPosition(position);
                                        bankCardName = (String) map.get("bank");
                                        bankCardTop = (String) map.get("cardtop");
                                        bankCardLast = (String) map.get("cardlast");
                                        bankNo = (String) map.get("bankNo");

                                        TextView tv_content = (TextView) view.findViewById(R.id.content);
                                        content = tv_content.getText().toString().trim();

                                        // The shown card becomes the label read from the clicked
                                        // row's view.
                                        mBankCard.setText(content);

                                        // Closes the picker through the shared DialogUtils
                                        // instance, the one the callback received as utils.
                                        DialogUtils.getInstance().close();
                                    }
                                });
                            }
                        };

                        // The request is started each time the picker opens. mListView points at
                        // the current dialog's list, so the success handler attaches the adapter
                        // there.
                        httpBindGetCard = new HttpBindGetCard(MainPanelMinePayCenterGetMoney.this, successBindCard, errorBindCard);
                        httpBindGetCard.start();
                    }
                });

                break;

            case R.id.tv_next:
                // An empty amount, a value not above zero, and a trailing dot are each refused
                // with a toast. "12." is refused even though Float.valueOf reads it as 12.
                String money = mEditText.getText().toString();

                if (!TextUtils.isEmpty(money)) {

                    Float moneyResult = Float.valueOf(money);

                    String moneyPoint = money.substring(money.length() - 1, money.length());
                    if (moneyResult > 0) {
                        if (moneyPoint.equals(".")) {
                            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_LONG).show();
                        } else {
                            // The first code is requested when the dialog opens, so each opening
                            // sends a new code.
                            httpSendWithDrawVerifyCode = new HttpSendWithDrawVerifyCode(MainPanelMinePayCenterGetMoney.this, successVerifyCode, errorVerifyCode);
                            httpSendWithDrawVerifyCode.start();
                            LayoutInflater inflater = LayoutInflater.from(this);

                            final Dialog dialog = new Dialog(this, R.style.MyDialog);
                            dialog.setCancelable(false);

                            View view = inflater.inflate(R.layout.mine_pay_center_verification_code, null);

                            // Stored in the field so the shared countdown runnable updates this
                            // dialog's button.
                            verifycode_button = (TextView) view.findViewById(R.id.verifycode_button);
                            final EditText verifycode = (EditText) view.findViewById(R.id.verifycode);
                            TextView dialogTrue = (TextView) view.findViewById(R.id.dialog_true);
                            TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);

                            // The countdown starts together with the dialog because the first code
                            // was requested just above. One still running from an earlier dialog
                            // ends here.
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
                                    // Restarts the countdown and requests another code.
                                    // setOnClickListener makes the button clickable, the first
                                    // tick disables it, and it is enabled again when the count
                                    // reaches zero and recLen is back at 60.
                                    countdownHandler.removeCallbacks(runnable);
                                    countdownHandler.postDelayed(runnable, 1000);

                                    httpSendWithDrawVerifyCode = new HttpSendWithDrawVerifyCode(MainPanelMinePayCenterGetMoney.this, successVerifyCode, errorVerifyCode);
                                    httpSendWithDrawVerifyCode.start();
                                }
                            });

                            dialogTrue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checks run in order: amount, shown card, code. A non-empty
                                    // mBankCard counts as a chosen card, whether it was picked
                                    // from the list or shown by a successful check.
                                    if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                                        if (!TextUtils.isEmpty(mBankCard.getText().toString())) {
                                            if (!TextUtils.isEmpty(verifycode.getText().toString())) {
                                                // bankNo is the number of the card picked from
                                                // the list. Until one is picked, or once a card is
                                                // added in the dialog, it is null, and the number
                                                // entered in the add-card dialog is sent instead.
                                                if(bankNo == null){
                                                    httpSaveWithdrawOrder = new HttpSaveWithdrawOrder(MainPanelMinePayCenterGetMoney.this, mEditText.getText().toString(), cardNumber, verifycode.getText().toString(), successPayCancel, errorPayCancel);
                                                    httpSaveWithdrawOrder.start();
                                                }else {
                                                    httpSaveWithdrawOrder = new HttpSaveWithdrawOrder(MainPanelMinePayCenterGetMoney.this, mEditText.getText().toString(), bankNo, verifycode.getText().toString(), successPayCancel, errorPayCancel);
                                                    httpSaveWithdrawOrder.start();
                                                }
                                            } else {
                                                Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请输入验证码", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请选择银行卡", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(MainPanelMinePayCenterGetMoney.this, "请输入提现金额", Toast.LENGTH_LONG).show();
                                    }
                                    // The dialog closes on every outcome, including a failed
                                    // check, so the user has to tap next again, and that requests
                                    // another code.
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
                    } else {
                        // Reached for any amount that parses to zero or less, such as "0" or
                        // "0.00".
                        Toast.makeText(this, "金额必须大于0.01", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when the amount field is empty.
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }
}
