/*
 * Exercises the mine tab and the screens it leads to against the Backend. That covers the tab's
 * links, the two-page profile form and its review cycle, the seven credit photos, the contract and
 * the password change. Tests set server state directly through backend.users, post and
 * Profiles.decide, act through the UI, and read the outcome back from the server. tap retries a
 * click until a start appears, because the tab's links do nothing until its answers arrive. choose
 * and find search the latest dialog for a text and tap it, and typeAll fills fields given by their
 * id names.
 */
package privefen.zerostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.URL;

import privefen.zerostage.zerostage.activity.ContractMent;
import privefen.zerostage.zerostage.activity.Credit;
import privefen.zerostage.zerostage.activity.Help;
import privefen.zerostage.zerostage.activity.LoAndRe;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.Message;
import privefen.zerostage.zerostage.activity.MineAbout;
import privefen.zerostage.zerostage.activity.MineContract;
import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterUnPwd;
import privefen.zerostage.zerostage.activity.SafeMent;
import privefen.zerostage.zerostage.activity.UserInfo;
import privefen.zerostage.zerostage.activity.UserInfo1;
import privefen.zerostage.zerostage.fragement.CreditIndex;
import stubs.server.Profiles;

/** The mine tab, personal info, credit files, contract and safety. */
public class MineJobsTest extends AppTest {
    /**
     * Used for every saved login and for user 7's record in backend.users, so the app and the
     * server hold the same value.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /** Greeting by name, no contract yet, each link opens its screen, 申请贷款 shows the loan tab at the user's review, logout. */
    @Test
    public void mineTab() throws Exception {
        Main main = mineTab("1", "13800000001");
        waitFor("the greeting", () -> textOf(main.findViewById(R.id.mine_panel_mine_sex)).contains("张先生"));
        // The tab shows a summary toast that includes the user's phone number.
        waitFor("the summary", () -> ShadowToast.getTextOfLatestToast().contains("13800000001"));
        main.findViewById(R.id.mine_panel_mine_contract).performClick();
        // User 1 has no contract yet, so this link only toasts.
        assertEquals("暂无合同", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfo.class.getName(), tap(main, R.id.mine_panel_mine_userinfo).getComponent().getClassName());
        // links and screens are parallel arrays: each id must start the class at the same index.
        int[] links = {R.id.mine_panel_mine_safe, R.id.mine_panel_mine_help, R.id.mine_panel_mine_update, R.id.main_panel_mine_message,
                R.id.mine_panel_mine_pay};
        Class<?>[] screens = {SafeMent.class, Help.class, MineAbout.class, Message.class, MainPanelMinePayCenterUnPwd.class};
        for (int i = 0; i < links.length; i++) {
            assertEquals(screens[i].getName(), tap(main, links[i]).getComponent().getClassName());
        }
        // 申请贷款 starts Main again, which opens on the loan tab's page at position 2 for this user's
        // first-audit state.
        Main loan = open(tap(main, R.id.mine_panel_mine_apply));
        loanPageShown(loan, 2, backend.seed.getJSONObject("profiles").getJSONObject("texts").getString("firstAuditSuccess"));
        // The switch link logs out: it starts the login screen, clears the saved password and
        // finishes Main.
        assertEquals(LoAndRe.class.getName(), tap(main, R.id.main_panel_mine_index_switch_id).getComponent().getClassName());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("password", null));
        assertTrue(main.isFinishing());
    }

    /** A new user's 个人信息 opens the form; a missing field is refused; the profile is stored and reads back; re-edited, the new picks are stored; past the first review, an edit from UserInfo is refused and says so. */
    @Test
    public void personalInfo() throws Exception {
        // User 7 is added without a profile, so 个人信息 opens the form UserInfo1 rather than
        // UserInfo.
        backend.users.put("7", new JSONObject().put("userId", "7").put("mobile", "13800000007").put("password", MD5_123456).put("balance", 0));
        Main main = mineTab("7", "13800000007");
        Activity form = opens(UserInfo1.class, main, R.id.mine_panel_mine_userinfo);
        // Next on an empty form is refused.
        click(form, R.id.next_page);
        waitForToast("信息填写不完整!");
        type(form, R.id.user_name, "李四");
        click(form, R.id.user_birth_panel);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_sure).performClick();
        click(form, R.id.user_sex_panel);
        choose("女");
        type(form, R.id.user_id, "110101199005030022");
        type(form, R.id.user_telephone, "13800000007");
        click(form, R.id.user_education_panel);
        choose("本科");
        click(form, R.id.user_birthplace_panel);
        // Confirming the region picker as it opens keeps its first entries, which read back as the
        // first province, city and district.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        type(form, R.id.user_birthplace_info, "东单北大街1号");
        click(form, R.id.user_job_panel);
        waitFor("the career list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.job_listview) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.job_listview)).performItemClick(null, 0, 0);
        String[][] fields = {{"user_companyname", "云帆贸易公司"}, {"user_companyage", "3"}, {"user_companypart", "销售部"},
                {"user_companyphone", "01088880001"}, {"user_companyphone_ministry", "01088880002"}, {"user_companyaddress_info", "王府井大街2号"}};
        typeAll(form, fields);
        click(form, R.id.user_companyaddress_panel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // Next with page one complete moves to page two.
        click(form, R.id.next_page);
        waitFor("the second page", () -> form.findViewById(R.id.user_marriage_panel) != null);
        click(form, R.id.user_marriage_panel);
        choose("未婚");
        click(form, R.id.user_address_panel);
        choose("自由住房");
        click(form, R.id.user_address_address_panel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        typeAll(form, new String[][]{{"user_address_size", "90"}, {"user_address_address_info", "灯市口3号"}, {"user_address_live_time", "2015"},
                {"user_address_phone", "01066660001"}, {"user_income", "8000"}, {"user_homeincome", "1000"}});
        click(form, R.id.user_liabilities_panel);
        choose("有");
        typeAll(form, new String[][]{{"user_liabilitiesname", "车贷"}, {"user_liabilitiescount", "2000"}});
        // The last Next submits both pages; it toasts at once and starts Main.
        click(form, R.id.next_page);
        assertEquals("提交个人信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Main.class.getName(), waitForStart(form).getComponent().getClassName());
        // A stored profile puts the user into firstAuditing.
        waitFor("the stored profile", () -> post("/user/auditStatus.html", "userId", "7").getString("msg").equals("firstAuditing"));
        Activity info = Robolectric.buildActivity(UserInfo.class).setup().get();
        waitFor("the profile read back", () -> textOf(info.findViewById(R.id.user_job)).equals("企业职员\n"));
        // Values come back in the server's form: the 90 typed for the home size reads 90.0.
        assertEquals("李四\n1990-5-3\n女\n本科\n北京市 北京市 东城区\n90.0\n车贷\n2000\n", textOf(info, R.id.user_name, R.id.user_birthday,
                R.id.user_sex, R.id.user_education, R.id.user_birthplace_info, R.id.user_address_size, R.id.user_liabilitiesname, R.id.user_liabilitiescount));
        // rejected, the user corrects the stored profile, picking anew, and submits it; rejected again, submits it unchanged
        String[] jobs = {"企业职员\n", "公务员\n"};
        // Round 0 changes fields and picks, and round 1 resubmits unchanged; the same checks after
        // each submit prove that round 1 kept round 0's values.
        for (int round = 0; round < 2; round++) {
            // Each round starts with a rejection, after which UserInfo1 reopens filled from the
            // stored profile.
            Profiles.decide(backend, "7", false, "单位电话无法接通");
            Activity again = Robolectric.buildActivity(UserInfo1.class).setup().get();
            final String job = jobs[round];
            // Round 0 expects the first career, and round 1 the one picked in round 0.
            waitFor("the stored profile in the form", () -> textOf(again.findViewById(R.id.user_job)).equals(job));
            assertEquals("李四\n北京市 北京市 东城区\n", textOf(again, R.id.user_name, R.id.user_birthplace));
            if (round == 0) {
                type(again, R.id.user_companyphone, "01088880009");
                click(again, R.id.user_sex_panel);
                choose("男");
                click(again, R.id.user_education_panel);
                choose("大专");
                for (int open = 0; open < 2; open++) { // the server's five careers each time the list opens
                    final Dialog before = ShadowDialog.getLatestDialog();
                    click(again, R.id.user_job_panel);
                    waitFor("the career list", () -> ShadowDialog.getLatestDialog() != before
                            && ShadowDialog.getLatestDialog().findViewById(R.id.job_listview) != null);
                    ListView careers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.job_listview);
                    assertEquals(5, careers.getAdapter().getCount());
                    // open 0 picks the first career and open 1 the second, so the second, 公务员, is
                    // what is stored and read back.
                    careers.performItemClick(null, open, open);
                }
            }
            click(again, R.id.next_page);
            waitFor("the stored profile on page two", () -> textOf(again.findViewById(R.id.user_address_size)).equals("90.0\n"));
            if (round == 0) {
                click(again, R.id.user_liabilities_panel);
                // 无 clears the liabilities, which monExpense "-" reflects below.
                choose("无");
            }
            click(again, R.id.next_page);
            waitFor("the profile stored again", () -> post("/user/auditStatus.html", "userId", "7").getString("msg").equals("firstAuditing"));
            JSONObject detail = post("/user/getLoanUserById.html", "userId", "7").getJSONObject("detail");
            // Expected: the new office phone, county code 110101 from both region picks, gender M
            // from 男, degree 3 from 大专, career civil, isLicence n and monExpense "-".
            assertEquals("01088880009 110101 110101 M 3 civil n -", detail.getString("officeTel") + " " + detail.getString("domicileCounty") + " "
                    + detail.getString("county") + " " + detail.getString("gender") + " " + detail.getString("higestDegree") + " "
                    + detail.getString("career") + " " + detail.getString("isLicence") + " " + detail.getString("monExpense"));
        }
        // past its first review, the profile edited from UserInfo is refused by the server, and the app says so
        Profiles.decide(backend, "7", true, "资料齐全");
        UserInfo passed = Robolectric.buildActivity(UserInfo.class).setup().get();
        waitFor("the profile read back", () -> textOf(passed.findViewById(R.id.user_job)).equals("公务员\n"));
        // The edit button opens the form inside UserInfo, filled from the stored profile.
        click(passed, R.id.userinfo_indez_edit);
        waitFor("the stored profile in the form", () -> textOf(passed.findViewById(R.id.user_companyname)).equals("云帆贸易公司\n"));
        type(passed, R.id.user_companyname, "云帆物流公司");
        click(passed, R.id.next_page);
        waitFor("the stored profile on page two", () -> textOf(passed.findViewById(R.id.user_address_size)).equals("90.0\n"));
        // page two lies over page one, whose 下一步 comes first in the view tree
        passed.getSupportFragmentManager().findFragmentById(R.id.userinfo1_fragement).getView().findViewById(R.id.next_page).performClick();
        // The app toasts success at once, then shows the failure when the server's answer arrives.
        assertEquals("提交个人信息成功！", ShadowToast.getTextOfLatestToast());
        waitForToast("提交个人信息失败！");
        // The stored company name is still the one typed first.
        assertEquals("云帆贸易公司", post("/user/getLoanUserById.html", "userId", "7").getJSONObject("detail").getString("companyName"));
    }

    /** Submitting early is refused; the seven photos come from the camera, upload, and the files, each under its key, move the review on. */
    @Test
    public void creditFiles() throws Exception {
        saveLogin("1", "13800000001", MD5_123456);
        // CreditIndex.marriage is static, so it is cleared first in order to see the page set it
        // from the server.
        CreditIndex.marriage = null;
        Credit credit = Robolectric.buildActivity(Credit.class).setup().get();
        // The page reads user 1's marriage status before any photo is taken.
        waitFor("the marriage status", () -> "已婚".equals(CreditIndex.marriage));
        // Submitting with no photos is refused.
        click(credit, R.id.credit_submit);
        waitForToast("请先填写完整您的征信信息！");
        int[] slots = {R.id.credit_img_1, R.id.credit_img_2, R.id.credit_img_3, R.id.credit_img_4, R.id.credit_img_5,
                R.id.credit_img_6, R.id.credit_img_7};
        byte[][] photos = new byte[slots.length][];
        // the first photo's upload is refused at first: its file is there, its url is not
        takePhoto(credit, slots[0], new byte[0]);
        waitForToast("上传图片失败！");
        // Slots are filled from last to first, so slot 1, whose first upload failed, is the one
        // still missing when submit is tried with six photos.
        for (int i = slots.length - 1; i >= 0; i--) {
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            // A 4 × (i + 1) bitmap gives each slot different JPEG bytes, so the files checked at
            // the end can be told apart.
            Bitmap.createBitmap(4, i + 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            photos[i] = photo.toByteArray();
            if (i == 0) {
                click(credit, R.id.credit_submit);
                waitForToast("请先填写完整您的征信信息！");
            }
            takePhoto(credit, slots[i], photos[i]);
            // Each taken photo shows as a bitmap in its slot.
            assertTrue(((ImageView) credit.findViewById(slots[i])).getDrawable() instanceof BitmapDrawable);
        }
        click(credit, R.id.credit_submit);
        waitForToast("提交征信信息成功！");
        // A full set submits, finishes the page and moves user 1 to SecondAuditing.
        assertTrue(credit.isFinishing());
        assertEquals("SecondAuditing", post("/user/auditStatus.html", "userId", "1").getString("msg"));
        // 住宅附近街景 (slot 3) and 手持证件本人的自拍照 (slot 7), each under its own key
        JSONObject files = Profiles.files(backend, "1");
        // Each file is read back from the server by its stored path and compared byte for byte.
        assertArrayEquals(photos[2], new URL(backend.url() + files.getString("residenceProof")).openStream().readAllBytes());
        assertArrayEquals(photos[6], new URL(backend.url() + files.getString("withIdcardPhoto")).openStream().readAllBytes());
    }

    /** Takes the photo for the slot by the camera intent, as the camera app writes it, and waits for its upload. */
    private static void takePhoto(Activity credit, int slot, byte[] photo) throws Exception {
        click(credit, slot);
        // The click starts the camera for a result; its EXTRA_OUTPUT uri names the file the page
        // will read.
        Intent camera = shadowOf(credit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writing the bytes to that path is what a camera app does before returning.
        FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.write(photo);
        out.close();
        // RESULT_OK comes with no data, so the page must take the photo from its own output file.
        shadowOf(credit).receiveResult(camera, Activity.RESULT_OK, null);
        // The page shows a dialog while uploading and dismisses it when the upload ends.
        waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Once the loan is granted, 合同 lists the contract and opens its text. */
    @Test
    public void contract() throws Exception {
        // One uploaded image's url is filed under all seven keys.
        String url = post("/common/uploadImageForBase64.html", "images", "cGhvdG8=").getString("url");
        JSONObject files = new JSONObject();
        for (String key : new String[]{"idCardFront", "idCardBack", "withIdcardPhoto", "accountFlow", "bankCreditReport", "marriageCert", "residenceProof"}) {
            files.put(key, url);
        }
        // The files are stored for user 1 with an empty detail string; the accepted review that
        // follows grants the loan.
        post("/user/modifyLoanUser.html", "borrowerAuthFileStr", files.toString(), "borrowerDetailStr", "", "userId", "1");
        Profiles.decide(backend, "1", true, "资料齐全");
        Main main = mineTab("1", "13800000001");
        Activity list = opens(ContractMent.class, main, R.id.mine_panel_mine_contract);
        // The row's title is followed by a date starting with 20.
        waitFor("the contract row", () -> textOf(list.findViewById(R.id.lv_list)).startsWith("汽车分期贷款合同\n20"));
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Intent opened = waitForStart(list);
        assertEquals(MineContract.class.getName(), opened.getComponent().getClassName());
        WebView text = open(opened).findViewById(R.id.news_web);
        // The contract text is loaded as data with a base URL, not by URL, so the loaded data is
        // searched.
        waitFor("the contract text", () -> shadowOf(text).getLastLoadDataWithBaseURL().data.contains("借款人：张三"));
    }

    /** A wrong code is refused; the SMS code changes the login password, which then logs in. A quick second tap is harmless. */
    @Test
    public void safety() throws Exception {
        saveLogin("1", "13800000001", MD5_123456);
        SafeMent safe = Robolectric.buildActivity(SafeMent.class).setup().get();
        View edit = safe.findViewById(R.id.edit_password);
        // The second tap, made before the page changes, must not open the password page twice or
        // break it.
        edit.performClick();
        edit.performClick();
        waitFor("the password page", () -> textOf(safe.findViewById(R.id.forget_phone)).equals("13800000001\n"));
        click(safe, R.id.forget_phone_code_button);
        waitForToast("验证码发送成功，请查收！");
        // The code the server sent to that phone.
        String code = backend.lastSmsCode("13800000001");
        // The wrong code is any other six digits: 000000, or 111111 if the real code happens to be
        // 000000.
        String[][] wrong = {{"forget_phone_code", code.equals("000000") ? "111111" : "000000"}, {"forget_phone_password", "abc12345"},
                {"forget_phone_password_re", "abc12345"}};
        typeAll(safe, wrong);
        click(safe, R.id.forget_submit);
        waitForToast("验证码错误,稍后请重试！");
        // The same rows are typed again with only the code replaced.
        wrong[0][1] = code;
        typeAll(safe, wrong);
        click(safe, R.id.forget_submit);
        waitForToast("修改密码成功");
        // After the change, the page returns to the safety screen.
        waitFor("the safety page", () -> safe.findViewById(R.id.edit_password) != null);
        // The new password logs in and starts Main.
        LoAndRe login = Robolectric.buildActivity(LoAndRe.class).setup().get();
        typeAll(login, new String[][]{{"login_name", "13800000001"}, {"login_password", "abc12345"}});
        click(login, R.id.loandre_login_login);
        assertEquals(Main.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    /** Opens Main with the user's saved login and shows the mine tab. */
    private static Main mineTab(String userId, String phone) throws Exception {
        saveLogin(userId, phone, MD5_123456);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The fifth footer button opens the mine tab.
        click(main, R.id.main_panel_foot_button_5);
        waitFor("the mine tab", () -> main.findViewById(R.id.mine_panel_mine_userinfo).isShown());
        return main;
    }

    /** Taps the view (again while the screen still waits for its answers) until it starts an activity. */
    private static Intent tap(Activity activity, int id) throws Exception {
        // click throws NullPointerException until the view exists, which waitFor treats as not
        // yet; each pass clicks again, and peek leaves the Intent queued for
        // getNextStartedActivity below.
        waitFor("an activity started by a tap", () -> {
            click(activity, id);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view until it starts an activity, which must be the screen; that activity. */
    private static Activity opens(Class<?> screen, Activity activity, int id) throws Exception {
        Intent intent = tap(activity, id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Waits for a dialog that shows the text, and taps it. */
    private static void choose(String text) throws Exception {
        final View[] found = new View[1];
        // Until a dialog exists, getLatestDialog is null and the lookup throws, which waitFor
        // retries.
        waitFor("a dialog with " + text, () -> (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    /**
     * The search is depth first, so the first match in tree order wins, hidden or not.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), text);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Joins the texts of several views, each line ending in a newline as textOf gives it.
     */
    private static String textOf(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(textOf(activity.findViewById(id)));
        }
        return text.toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills the fields named by their ids' names. */
    private static void typeAll(Activity activity, String[][] fields) {
        for (String[] field : fields) {
            // getIdentifier turns an id's name into its value, so fields can be listed as strings.
            type(activity, activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()), field[1]);
        }
    }
}
