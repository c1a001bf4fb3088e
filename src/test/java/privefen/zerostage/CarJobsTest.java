/*
 * Drives the car pages end to end. Search lists cars for a query and re-sorts or filters them.
 * Details shows a seeded car, counts the view on the server and starts either the call or the
 * instalment page, and the instalment page sends one order per user. details, apply, choose and
 * submit are the shared steps: choose idles the looper after each spinner so the page's sums
 * update before the next pick, and cars reads rows through the adapter rather than the laid-out
 * children.
 */
package privefen.zerostage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privefen.zerostage.zerostage.activity.Details;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.Search;

/** Search, car details and the instalment order. */
public class CarJobsTest extends AppTest {

    @Test
    public void searchSortsFiltersAndOpensACar() throws Exception {
        // The content extra carries the query, the same way the home tab's search box passes it.
        Search search = open(new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("content", "本田"));
        ListView list = search.findViewById(R.id.lv_list);
        // Before any tap, the list shows the most viewed car first.
        waitFor("the most viewed first", () -> cars(list).equals("CR-V 2016 2.0L 两驱都市版|飞度 2016 1.5L 手动舒适版|"));
        // tv_price switches the sort to price, so the two rows swap places.
        search.findViewById(R.id.tv_price).performClick();
        waitFor("the cheapest first", () -> cars(list).equals("飞度 2016 1.5L 手动舒适版|CR-V 2016 2.0L 两驱都市版|"));
        search.findViewById(R.id.mian_panel_index_search_button_4).performClick();
        // The second option of the gearbox filter grid keeps manual cars only, and the filter
        // button then shows the chosen option's text.
        click(search.findViewById(R.id.change_gridview), 1);
        waitFor("manual gearboxes only", () -> cars(list).equals("飞度 2016 1.5L 手动舒适版|"));
        assertEquals("手动", text(search, R.id.mian_panel_index_search_button_4_text));
        click(list, 0);
        // Tapping a row starts the car's page with its id as a string extra; the manual car is id
        // 4.
        assertEquals("4", waitForStart(search).getStringExtra("id"));

        ((EditText) search.findViewById(R.id.main_panel_index_part1_edittext)).setText("无此车");
        search.findViewById(R.id.iv_search).performClick();
        waitForToast("暂无数据！");
        waitFor("an empty list", () -> cars(list).isEmpty());
        search.findViewById(R.id.page_return).performClick();
    }

    @Test
    public void detailsShowTheCarCountTheViewAndApply() throws Exception {
        Details details = details("8");
        assertEquals("本田", text(details, R.id.detail_index_title));
        assertEquals("CR-V  2016款  2.0L 两驱都市版", text(details, R.id.detail_index_smoll_title));
        assertEquals("¥ 193800", text(details, R.id.detail_index_price2));
        assertEquals("西城本田4S店", text(details, R.id.detail_index_address));
        // car reads backend.seed, which the server updates as views come in, so a hit count of 301
        // shows that opening the page counted one view.
        waitFor("the view counted", () -> car(8).getInt("hit") == 301);

        details.findViewById(R.id.details_index_contact).performClick();
        // The contact dialog's call button starts ACTION_CALL with the number as the Intent's tel:
        // data.
        ShadowDialog.getLatestDialog().findViewById(R.id.detail_index_contact_dialog_play).performClick();
        Intent call = waitForStart(details);
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getData());
        details.findViewById(R.id.details_index_share).performClick();
        // Share only shows a toast.
        waitForToast("该功能正在开发中...");

        details.findViewById(R.id.stage).performClick();
        Intent stage = waitForStart(details);
        // The instalment page receives the id, a price and the names as string extras; the price
        // passed is 178800.00, not the 193800 shown on the page.
        assertEquals("8 178800.00 CR-V 本田", stage.getStringExtra("carID") + " " + stage.getStringExtra("actualCarPrice")
                + " " + stage.getStringExtra("carName") + " " + stage.getStringExtra("carType"));

        Details none = open(new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("id", "99"));
        // An id with no car on the server leaves the apply button disabled.
        waitFor("apply disabled", () -> !none.findViewById(R.id.stage).isEnabled());
    }

    @Test
    public void anInstalmentOrderIsSavedOnce() throws Exception {
        // Orders need a saved login; the order checked below carries userId 1.
        saveLogin("1", "13800000001", "e14fcd72fc01736928c70c08a0328de5");
        // Both pages open before any order exists: stage for car 8, and before for car 3, whose
        // order check has already run with nothing on file.
        Activity stage = apply("8");
        Activity before = apply("3");
        assertEquals("CR-V 本田 2016款  2.0L 两驱都市版 178800", text(stage, R.id.text_name) + " " + text(stage, R.id.text_type)
                + " " + text(stage, R.id.text_type_year) + " " + text(stage, R.id.title_count));
        // Submitting before both spinners are picked is refused with a toast.
        stage.findViewById(R.id.title_submit).performClick();
        waitForToast("请先选择首付比例和分期年限！");
        // Index 2 of the down-payment spinner is 30% and index 3 of the period spinner is 36
        // months, as the saved order shows: 178800 × 0.3 = 53640 down, leaving 125160.
        choose(stage, 2, 3);
        // 125160 / 36 = 3476.666…, rounded to the fen whichever spinner is set last
        assertEquals("53640.00 125160.00 3476.67", text(stage, R.id.title_frist_count) + " " + text(stage, R.id.title_after_count)
                + " " + text(stage, R.id.title_mouth_count));
        submit(stage);
        waitForToast("提交成功");
        // After a saved order the page starts Main, which shows the loan tab's page at position 2
        // with the seed's first-audit text.
        Main main = open(waitForStart(stage));
        loanPageShown(main, 2, backend.seed.getJSONObject("profiles").getJSONObject("texts").getString("firstAuditSuccess"));
        // The server keeps every amount of the order as text with two decimals.
        JSONObject order = backend.orders.get(backend.orders.size() - 1);
        assertEquals("1 8 178800.00 30 53640.00 125160.00 36 3476.67", order.getString("userId") + " " + order.getString("carId")
                + " " + order.getString("carAmount") + " " + order.getString("downPayments") + " " + order.getString("downPaymentAmount")
                + " " + order.getString("instalmentAmount") + " " + order.getString("instalmentPeriod") + " " + order.getString("monthRepayment"));

        // before still holds the answer it got when no order existed, so here it is the server
        // that refuses the duplicate.
        choose(before, 3, 1);
        submit(before);
        waitForToast("订单已提交，请勿重复下单！");
        // A page opened after the order learns of it from its order check and answers with its own
        // toast; the last assertion shows that no new order was saved.
        Activity after = apply("3");
        choose(after, 3, 1);
        submit(after);
        waitForToast("订单已提交，请完善个人信息！");
        assertEquals(order, backend.orders.get(backend.orders.size() - 1));
    }

    /** Opens the car's details and waits for its price. */
    private Details details(String id) throws Exception {
        Details details = open(new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("id", id));
        waitFor("the car", () -> text(details, R.id.detail_index_price).startsWith("¥"));
        return details;
    }

    /** From the car's details to the instalment page, its choices loaded and the order check answered. */
    private Activity apply(String id) throws Exception {
        Details details = details(id);
        details.findViewById(R.id.stage).performClick();
        Activity stage = open(waitForStart(details));
        // Six down-payment choices and more than one period mean both spinners have their data.
        waitFor("the choices", () -> ((Spinner) stage.findViewById(R.id.title_spinner_1)).getAdapter().getCount() == 6
                && ((Spinner) stage.findViewById(R.id.title_spinner_2)).getAdapter().getCount() > 1);
        // the order check (HttpStageIndexUser) shows nothing on the page: wait for its thread to end
        waitFor("the order check", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getSimpleName().equals("HttpStageIndexUser")));
        // Runs whatever that thread posted back before the page is used.
        shadowOf(Looper.getMainLooper()).idle();
        return stage;
    }

    /** Submits and confirms when the page asks. */
    private static void submit(Activity stage) {
        stage.findViewById(R.id.title_submit).performClick();
        // The confirm dialog does not always appear, so it is tapped only when the latest dialog
        // has that button and is showing.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.dialog_true) != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_true).performClick();
        }
    }

    private static void choose(Activity stage, int downPayment, int period) {
        ((Spinner) stage.findViewById(R.id.title_spinner_1)).setSelection(downPayment);
        // Idling after each selection runs the spinner's selection callback, so the sums reflect
        // both picks.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) stage.findViewById(R.id.title_spinner_2)).setSelection(period);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject car(int id) throws Exception {
        // The seed's cars are in id order from 1, so id 8 is index 7.
        return backend.seed.getJSONArray("cars").getJSONObject(id - 1);
    }

    private static void click(AdapterView<?> view, int position) throws Exception {
        waitFor("the options", () -> view.getAdapter().getCount() > position);
        // The item view is built from the adapter, not taken from the laid-out children, so the
        // click works before the grid is laid out.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** The cars the list shows, each "series year type|". */
    private static String cars(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.append(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.main_panel_stage_index_item_content)).getText()).append('|');
        }
        // No adapter gives "-" while an empty adapter gives "", so a wait for an empty list cannot
        // pass before the list is set up.
        return list.getAdapter() == null ? "-" : shown.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
