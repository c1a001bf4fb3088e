/*
 * Drives the pay center screens under Robolectric against the in-memory backend from AppTest. Each
 * test seeds backend.users or backend.orders, builds an activity, clicks its views, and checks
 * toasts, shown text and the stored backend state. login() saves user 1 before every test. The
 * private helpers chain the shared card and code flow: payCenter opens a screen from Payment,
 * addCard or pickCard sets the card, nextCode taps the next button and returns the fresh SMS code
 * from the backend, and confirm types a code into the latest dialog, with wrong giving one that
 * always differs.
 */
package privefen.zerostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import privefen.zerostage.util.utils.MD5Encoder;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.Payment;
import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterUnPwd;

/** Pay center with the payment password, recharge, withdraw and its records. */
public class PayJobsTest extends AppTest {
    /**
     * User 1's phone, which is saved at login, shown on the password screen, and used as the key
     * to read the last SMS code the backend sent.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void login() throws Exception {
        // The login password is stored as MD5Encoder output, the same encoding the new payment
        // password is later compared in.
        saveLogin("1", PHONE, MD5Encoder.encode("123456"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The mine tab shows the balance and what the plan has still to pay; without a payment password the pay panel sets one with its SMS code. */
    @Test
    public void payCenterSetsThePaymentPassword() throws Exception {
        // Seeded as 88.8 and expected back on the balance view with two decimals, 88.80.
        backend.users.get("1").put("balance", 88.8);
        // An order of 1200.10 over 12 periods with 2 already paid, for which the mine tab is
        // asserted to show 1000.10 still to pay.
        backend.orders.add(new JSONObject().put("orderNo", "D1").put("userId", "1").put("carId", "1").put("createTime", "2026-01-01 10:00:00")
                .put("instalmentAmount", "1200.10").put("instalmentPeriod", "12").put("paidPeriods", 2));
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The fifth foot button switches Main to the mine tab, which loads the balance and the
        // amount still to pay.
        main.findViewById(R.id.main_panel_foot_button_5).performClick();
        waitFor("the balance", () -> ((TextView) main.findViewById(R.id.balance)).getText().toString().equals("88.80"));
        assertEquals("1000.10", ((TextView) main.findViewById(R.id.sumRepayAmt)).getText().toString());
        final View pay = main.findViewById(R.id.mine_panel_mine_pay);
        // The click is repeated on every poll until a started activity is recorded, so the test
        // does not depend on when the panel becomes ready to navigate.
        waitFor("the password screen", () -> pay.performClick() && shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        Activity unPwd = open(shadowOf(main).getNextStartedActivity());
        assertTrue(unPwd instanceof MainPanelMinePayCenterUnPwd);
        assertEquals(PHONE, ((TextView) unPwd.findViewById(R.id.pay_phone)).getText().toString());

        unPwd.findViewById(R.id.forget_verifycode_button).performClick();
        waitForToast("验证码发送成功，请查收！");
        type(unPwd, R.id.forget_verifycode, wrong(backend.lastSmsCode(PHONE)));
        type(unPwd, R.id.forget_phone_new_1, "654321");
        type(unPwd, R.id.forget_phone_new_2, "654329");
        // The mismatched confirmation is reported before the wrong code, so the screen compares
        // the two passwords before it checks the code.
        unPwd.findViewById(R.id.loander_login_forget_forget).performClick();
        waitForToast("两次输入密码不一致，请重新输入！！");
        type(unPwd, R.id.forget_phone_new_2, "654321");
        unPwd.findViewById(R.id.loander_login_forget_forget).performClick();
        waitForToast("验证码错误,稍后请重试！");
        type(unPwd, R.id.forget_verifycode, backend.lastSmsCode(PHONE));
        unPwd.findViewById(R.id.loander_login_forget_forget).performClick();
        waitForToast("支付密码设置成功");
        Intent next = waitForStart(unPwd);
        assertEquals(Payment.class.getName(), next.getComponent().getClassName());
        // The backend keeps the new payment password as its MD5 digest.
        assertEquals(MD5Encoder.encode("654321"), backend.users.get("1").getString("paymentPassword"));
        Activity payment = open(next);
        assertTrue(textOf(payment.findViewById(R.id.pay_fragement)).contains("充值"));
    }

    /**
     * A first recharge binds the checked card, in the holder's name that the profile gives, once its SMS code
     * (resent) is confirmed; a second one uses the card picked of two bound ones. A wrong code fails on both ways,
     * the result is asked for 6 s later without holding the screen, and a card list closed unpicked leaves no card.
     */
    @Test
    public void rechargeBindsTheCardAndRaisesTheBalance() throws Exception {
        // The view amt opens the recharge screen.
        Activity amt = payCenter(R.id.amt);
        // A number the app does not accept is refused with a toast, and the accepted one then
        // shows as the checked card with its last four digits.
        addCard(amt, "9999 0000 0000 0001");
        waitForToast("请输入正确的银行卡号");
        addCard(amt, "6222 0200 0000 0001");
        waitFor("the checked card", () -> textOf(amt.findViewById(R.id.show_bank)).contains("中国工商银行(0001)"));
        type(amt, R.id.et_edit, "100");
        confirm(wrong(nextCode(amt)));
        waitForToast("充值失败");
        // Takes one code, then has the dialog resend and waits until the backend's last code
        // differs from it, so the recharge that succeeds proves the resent code is the one
        // accepted.
        String second = nextCode(amt);
        ShadowDialog.getLatestDialog().findViewById(R.id.verifycode_button).performClick();
        waitFor("a new code", () -> !backend.lastSmsCode(PHONE).equals(second));
        confirm(backend.lastSmsCode(PHONE));
        // waitForResult moves the looper's virtual clock instead of sleeping, so the result query
        // set 6 s later runs with no real wait, and 6000 ms of real time would mean the screen
        // blocked.
        long start = System.currentTimeMillis();
        waitForResult("100.00元");
        assertTrue("the screen was held", System.currentTimeMillis() - start < 6000);
        assertEquals(100.0, backend.users.get("1").getDouble("balance"), 0.001);
        // The card is stored with its spaces removed.
        assertEquals("6222020000000001", backend.users.get("1").getJSONArray("bankCards").getJSONObject(0).getString("bankNo"));

        // A second card is bound directly in the backend so that the list shows two.
        backend.users.get("1").getJSONArray("bankCards").put(new JSONObject().put("userId", "1").put("bank", "中国建设银行")
                .put("bankNo", "6227000000001234").put("registip", "127.0.0.1").put("registtime", "2026-05-01 10:00:00"));
        Activity again = payCenter(R.id.amt);
        again.findViewById(R.id.center_add).performClick();
        final ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_card);
        waitFor("the bound cards", () -> cards.getAdapter().getCount() == 2);
        // Closing the list without picking must leave no card, which the next tap proves with the
        // enter-card toast.
        ShadowDialog.getLatestDialog().cancel();
        type(again, R.id.et_edit, "50");
        again.findViewById(R.id.tv_next).performClick();
        waitForToast("请输入银行卡号");
        // Row 0 is the card bound first, the ICBC one ending 0001.
        pickCard(again, R.id.show_bank, "中国工商银行(0001)");
        confirm(wrong(nextCode(again)));
        waitForToast("充值失败");
        confirm(nextCode(again));
        // The balance is 100 from the first recharge plus 50.
        waitForResult("150.00元");
        assertEquals(150.0, backend.users.get("1").getDouble("balance"), 0.001);
    }

    /** Waits for the recharge's summary, the clock running on to the result's query. */
    private static void waitForResult(String amount) throws Exception {
        // Each poll idles the main looper for one virtual second, so a query scheduled 6 s ahead
        // runs after about six polls, and the dialog text is read after each advance.
        waitFor("the recharge " + amount, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return dialogText().contains(amount);
        });
    }

    /** A withdraw to the card picked of two bound ones, then to a card added, within the balance, is saved and listed; a wrong code or more than the balance is refused. */
    @Test
    public void withdrawWithinTheBalanceShowsInTheRecords() throws Exception {
        // 300 of balance and two bound cards, the 中国建设银行 one first.
        backend.users.get("1").put("balance", 300.0).put("bankCards", new JSONArray().put(new JSONObject().put("userId", "1")
                .put("bank", "中国建设银行").put("bankNo", "6227000000001234").put("registip", "127.0.0.1").put("registtime", "2026-05-01 10:00:00"))
                .put(new JSONObject().put("userId", "1").put("bank", "中国工商银行").put("bankNo", "6222000000000001")
                .put("registip", "127.0.0.1").put("registtime", "2026-05-02 10:00:00")));
        Activity getMoney = payCenter(R.id.tixian);
        pickCard(getMoney, R.id.iv_bank, "中国建设银行(1234)");
        type(getMoney, R.id.et_edit, "120.50");
        confirm(wrong(nextCode(getMoney)));
        waitForToast("提现失败");
        // Clearing the recorded toasts means the next wait for the same failure text can only be
        // met by a new toast from the over-balance attempt.
        ShadowToast.reset();
        // 500 is more than the 300 balance, so a correct code must still fail.
        type(getMoney, R.id.et_edit, "500");
        confirm(nextCode(getMoney));
        waitForToast("提现失败");
        type(getMoney, R.id.et_edit, "120.50");
        confirm(nextCode(getMoney));
        waitForToast("提现申请已提交");
        // 300 − 120.50 = 179.50 remains; the two failed attempts took nothing.
        assertEquals(179.5, backend.users.get("1").getDouble("balance"), 0.001);
        ShadowToast.reset();
        // The added card replaces the picked one as the card shown on the screen.
        addCard(getMoney, "6222 0200 5555 6666");
        waitFor("the added card", () -> textOf(getMoney.findViewById(R.id.iv_bank)).equals("中国工商银行(6666)\n"));
        type(getMoney, R.id.et_edit, "20");
        confirm(nextCode(getMoney));
        waitForToast("提现申请已提交");
        getMoney.findViewById(R.id.main_panel_record).performClick();
        final ListView records = (ListView) open(shadowOf(getMoney).getNextStartedActivity()).findViewById(R.id.lv_record);
        // Only the two successful withdrawals are listed, newest first: row 0 is the 20.00 one and
        // row 1 is the 120.50 one, still under review.
        waitFor("the records", () -> records.getAdapter().getCount() == 2);
        String record = textOf(records.getAdapter().getView(1, null, records));
        assertTrue(record, record.startsWith("中国建设银行(1234)\n¥120.50\n") && record.endsWith("审核中\n"));
        assertTrue(textOf(records.getAdapter().getView(0, null, records)).startsWith("中国工商银行(6666)\n¥20.00\n"));
    }

    /** Opens the pay center and from it the screen behind the view. */
    private Activity payCenter(int id) throws Exception {
        // A fresh Payment is built on each call, and the started intent is taken from it right
        // after the click.
        Activity payment = Robolectric.buildActivity(Payment.class).setup().get();
        payment.findViewById(id).performClick();
        return open(shadowOf(payment).getNextStartedActivity());
    }

    /** Opens the card list and adds a card by its number. */
    private void addCard(Activity activity, String number) throws Exception {
        // The card list dialog opens first, its add button then opens a second dialog, and that
        // one is the latest when the number is typed.
        activity.findViewById(R.id.center_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_print)).setText(number);
        add.findViewById(R.id.dialog_true).performClick();
    }

    /** Opens the card list and picks the first bound card. */
    private void pickCard(final Activity activity, final int shown, final String card) throws Exception {
        activity.findViewById(R.id.center_add).performClick();
        final ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_card);
        waitFor("the bound cards", () -> cards.getAdapter().getCount() > 0);
        // Clicks row 0 through the adapter's view, and the screen must then show the card's label
        // followed by a newline.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        assertEquals(card + "\n", textOf(activity.findViewById(shown)));
    }

    /** Taps 下一步 and waits for the SMS code dialog and a new code; returns the code. */
    private String nextCode(Activity activity) throws Exception {
        // String.valueOf turns a null code, before any SMS is sent, into "null", so the comparison
        // still works on the first request.
        final String before = String.valueOf(backend.lastSmsCode(PHONE));
        activity.findViewById(R.id.tv_next).performClick();
        // Waits for both the dialog and a new code, since reading earlier could return the
        // previous code.
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.verifycode) != null
                && !before.equals(backend.lastSmsCode(PHONE)));
        return backend.lastSmsCode(PHONE);
    }

    /** The code with its first digit changed. */
    private static String wrong(String code) {
        // Only the first digit changes, so the result always differs: "123456" gives "223456" and
        // "987654" gives "187654"; the code must not be empty.
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** Types the code in the code dialog and confirms it. */
    private static void confirm(String code) {
        // Acts on the most recent dialog, so it must be called while the code dialog is on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.verifycode)).setText(code);
        dialog.findViewById(R.id.dialog_true).performClick();
    }
}
