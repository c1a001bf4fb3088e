/*
 * Checks the repayment plan, the cost of the chosen periods, and payment with the payment
 * password, for seeded user 2 and that user's order in the shared backend. openPlan logs user 2 in
 * and waits for the plan list. order() finds the order so a test can move its createTime before
 * the screen loads it, and state reads a row's repayState from the adapter's map items. The first
 * test goes from the plan to the period summary, the password and back to the plan; the second
 * starts the password screen directly with the chosen periods.
 */
package privefen.zerostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import privefen.zerostage.zerostage.activity.RepayMentPayMoney;
import privefen.zerostage.zerostage.activity.Repayment;

/** The repayment plan, the chosen periods' cost, and paying them with the payment password. */
public class RepaymentJobTest extends AppTest {
    /**
     * The stored login password digest that saveLogin gets for user 2.
     */
    private static final String PASSWORD_MD5 = "e14fcd72fc01736928c70c08a0328de5"; // 123456

    /** Opens the plan of seeded user 2 (12 periods of 4920.00) and waits for its rows. */
    private ListView openPlan() throws Exception {
        saveLogin("2", "13800000002", PASSWORD_MD5);
        Repayment screen = Robolectric.buildActivity(Repayment.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.mine_repay_listview);
        // Waits for all 12 adapter rows and for more than one laid-out child, since the clicks use
        // getChildAt(1).
        waitFor("the plan's periods", () -> list.getAdapter().getCount() == 12 && list.getChildCount() > 1);
        return list;
    }

    /** User 2's seeded order. */
    private JSONObject order() {
        // Returns null if no order belongs to user 2, and callers use the result without a check.
        for (JSONObject order : backend.orders) {
            if (order.optString("userId").equals("2")) {
                return order;
            }
        }
        return null;
    }

    private static String state(ListView list, int row) {
        // Each adapter item is a map, and the row's state is held under repayState.
        return (String) ((Map<?, ?>) list.getAdapter().getItem(row)).get("repayState");
    }

    @Test
    public void choosesDuePeriodsAndPaysThemFromTheBalance() throws Exception {
        // period 1 fell due some days ago (its due day kept within every month), period 2 is ahead
        LocalDate due = LocalDate.now().minusDays(10);
        // Caps the due day at 28 so it exists in every month, for example 31 becomes 28; late is
        // counted after the cap, so it can exceed 10.
        due = due.withDayOfMonth(Math.min(due.getDayOfMonth(), 28));
        long late = ChronoUnit.DAYS.between(due, LocalDate.now());
        // Setting the order's creation one month before the due day makes period 1 fall due on
        // that day.
        order().put("createTime", due.minusMonths(1) + " 09:00:00");
        ListView list = openPlan();
        String screen = textOf(list.getRootView());
        // 59040.00 is 12 × 4920.00, and the one due period is chosen already.
        assertTrue(screen, screen.contains("本田飞度 1.5L 手动舒适版") && screen.contains("59040.00") && screen.contains("已选4920.00元"));
        assertEquals("待付", state(list, 0));
        assertEquals("未付", state(list, 1));

        // the due period is chosen already; choosing period 2 takes both
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Two periods give 2 × 4920.00 = 9840.00.
        assertEquals("已选9840.00元", ((TextView) list.getRootView().findViewById(R.id.tv_resultmoney)).getText().toString());
        list.getRootView().findViewById(R.id.pay_money).performClick();
        Intent toPay = waitForStart((Activity) list.getContext());
        assertEquals("1,2", toPay.getStringExtra("reperiods"));
        // back on the plan, the due period stays chosen
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("已选4920.00元", ((TextView) list.getRootView().findViewById(R.id.tv_resultmoney)).getText().toString());
        Activity pay = open(toPay);
        // The fee grows with the days late: for 10 days it is 49.20 and the total is 9889.20.
        String fee = String.format("%.2f", late * 4.92);
        waitFor("the overdue fee", () -> ((TextView) pay.findViewById(R.id.overduefee)).getText().toString().equals(fee));
        assertEquals(String.valueOf(late), ((TextView) pay.findViewById(R.id.overduedays)).getText().toString());
        assertEquals(String.format("%.2f", 9840 + late * 4.92), ((TextView) pay.findViewById(R.id.sumRepayAmt)).getText().toString());

        pay.findViewById(R.id.pay_result_money).performClick();
        RepayMentPayMoney money = open(waitForStart(pay));
        EditText password = (EditText) money.findViewById(R.id.pay_pwd);
        password.setText("111111");
        money.findViewById(R.id.dialog_true).performClick();
        waitForToast("支付密码不正确");
        // A wrong password leaves the balance at its seeded 20000.
        assertEquals(20000, backend.users.get("2").getDouble("balance"), 0.001);
        password.setText("123456");
        money.findViewById(R.id.dialog_true).performClick();
        waitForToast("支付成功！");
        assertEquals(20000 - 9840 - late * 4.92, backend.users.get("2").getDouble("balance"), 0.001);

        ListView again = openPlan();
        // Row 1, period 2, is paid and row 2 is not; 9840.00 is the amount paid and 49200.00 the
        // 10 periods left.
        assertEquals("已付", state(again, 1));
        assertEquals("未付", state(again, 2));
        String after = textOf(again.getRootView());
        assertTrue(after, after.contains("9840.00") && after.contains("49200.00"));
    }

    @Test
    public void refusesPeriodsOutOfTurnAndPaymentsBeyondTheBalance() throws Exception {
        saveLogin("2", "13800000002", PASSWORD_MD5);
        // 100 is less than one period of 4920.
        backend.users.get("2").put("balance", 100);
        // "2" skips the unpaid period 1, and "1" costs more than the balance, so both attempts
        // must fail.
        for (String periods : new String[] {"2", "1"}) {
            RepayMentPayMoney money = Robolectric.buildActivity(RepayMentPayMoney.class,
                    new Intent(RuntimeEnvironment.getApplication(), RepayMentPayMoney.class).putExtra("reperiods", periods)).setup().get();
            ((EditText) money.findViewById(R.id.pay_pwd)).setText("123456");
            money.findViewById(R.id.dialog_true).performClick();
            waitForToast("支付失败！");
            // Clearing the toasts makes the second wait need a toast of its own.
            ShadowToast.reset();
        }
        assertEquals(100, backend.users.get("2").getDouble("balance"), 0.001);
        // No period was recorded as paid.
        assertEquals(0, order().optInt("paidPeriods"));
    }
}
