/*
 * Checks the home tab and its neighbours against what the Backend serves. On Main that covers the
 * banners, hot words, ticker, unread mark and hot-car grid, plus the pages they start and voice
 * input into the search box. It also covers the message list with its read marks, the help topics
 * and the about page. home saves a login and waits for the first four hot cars, so each test
 * starts from a loaded tab. Web pages are checked by fetching the URL the WebView last loaded and
 * reading its content.
 */
package privefen.zerostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import privefen.zerostage.zerostage.activity.Banner1;
import privefen.zerostage.zerostage.activity.Details;
import privefen.zerostage.zerostage.activity.Help;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.Message;
import privefen.zerostage.zerostage.activity.MineAbout;
import privefen.zerostage.zerostage.activity.News;
import privefen.zerostage.zerostage.activity.Search;

/** The home tab, voice input, messages, help and about, against the stand-in server. */
public class HomeJobsTest extends AppTest {

    private Main home() throws Exception {
        // With a login, the tab asks for user 1's messages, whose unread mark is checked later.
        saveLogin("1", "13800000001", "e14fcd72fc01736928c70c08a0328de5");
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The first page of hot cars holds four; scrolling down loads two more.
        waitFor("the home tab's hot cars", () -> ((GridView) main.findViewById(R.id.gv_list)).getCount() == 4);
        return main;
    }

    /** Clicks the view and returns the Intent it starts, checking the activity it names. */
    private static Intent click(Activity activity, View view, Class<?> expected) throws Exception {
        view.performClick();
        Intent intent = waitForStart(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeTabShowsTheServersContentAndOpensItsPages() throws Exception {
        final Main main = home();
        final ViewPager banners = (ViewPager) main.findViewById(R.id.main_panel_index_part1_viewpager);
        // The four parts come from separate answers, so they are awaited together; the unread mark
        // is drawable lett6.
        waitFor("banners, hot words, ticker and unread mark", () -> banners.getAdapter().getCount() == 2
                && textOf(main.findViewById(R.id.index_search_1)).equals("卡罗拉\n")
                && textOf(main.findViewById(R.id.main_panel_index_index_item_title)).startsWith("王先生")
                && shadowOf(((ImageView) main.findViewById(R.id.iv_message)).getDrawable()).getCreatedFromResId() == R.drawable.lett6);
        assertEquals("零首付开新车", textOf(main.findViewById(R.id.banner_title)).trim());
        final GridView hot = (GridView) main.findViewById(R.id.gv_list);
        assertTrue(textOf(hot).startsWith("大众朗逸"));

        // The first banner has a page, opened as Banner1 with its title in help_title.
        Activity page = open(click(main, banners.getChildAt(0), Banner1.class));
        assertEquals("零首付开新车", ((TextView) page.findViewById(R.id.help_title)).getText().toString());
        assertTrue(pageOf(page.findViewById(R.id.banner)).contains("零首付活动车型"));
        banners.getChildAt(1).performClick(); // a banner without a page opens nothing
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling first ensures that a start posted by the click would already be seen.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitFor("the special offer", () -> main.findViewById(R.id.index_pic).hasOnClickListeners());
        // The special-offer picture opens Banner1 with a url ending in its code.
        assertTrue(click(main, main.findViewById(R.id.index_pic), Banner1.class).getStringExtra("url").endsWith("code=th001"));
        waitFor("the content slot", () -> main.findViewById(R.id.app_index_left_panel).hasOnClickListeners());
        page = open(click(main, main.findViewById(R.id.app_index_left_panel), News.class));
        assertEquals("分期购车流程", ((TextView) page.findViewById(R.id.help_title)).getText().toString());
        assertTrue(pageOf(page.findViewById(R.id.news_web)).contains("四步购车"));
        // The second hot car is id 3, which the grid passes to Details as the id extra.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent car = waitForStart(main);
        assertEquals(Details.class.getName() + " 3", car.getComponent().getClassName() + " " + car.getStringExtra("id"));
        ((ScrollView) main.findViewById(R.id.main_panel_index_scrollview)).scrollTo(0, 100000); // the next page
        waitFor("six hot cars", () -> hot.getCount() == 6);
        // A hot word searches for its own text.
        assertEquals("卡罗拉", click(main, main.findViewById(R.id.index_search_1), Search.class).getStringExtra("content"));
        ((EditText) main.findViewById(R.id.main_panel_index_part1_edittext)).setText(" 朗逸 ");
        // The typed query is trimmed before it is passed, so the spaces around it are dropped.
        assertEquals("朗逸", click(main, main.findViewById(R.id.main_panel_index_index_search), Search.class).getStringExtra("content"));
        click(main, main.findViewById(R.id.iv_message), Message.class);
    }

    @Test
    public void voiceInputFillsTheSearchBox() throws Exception {
        Main main = home();
        main.findViewById(R.id.main_panel_index_index_voice).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer is asked for zh-CN.
        assertEquals("zh-CN", recognizer.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH); // nothing understood
        // The toast carries the error code, here ERROR_NO_MATCH's 7.
        waitForToast("语音识别失败，错误码：7");
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("卡罗拉", "卡拉")));
        // Of the two results, the first fills the box.
        recognizer.triggerOnResults(results);
        assertEquals("卡罗拉", ((EditText) main.findViewById(R.id.main_panel_index_part1_edittext)).getText().toString());
    }

    @Test
    public void messagesShowUnreadMarksAndOpeningOneMarksItRead() throws Exception {
        Message nobody = Robolectric.buildActivity(Message.class).setup().get(); // not logged in: no messages
        final ListView empty = (ListView) nobody.findViewById(R.id.mine_message_listview);
        waitFor("an empty list", () -> empty.getAdapter().getCount() == 0);

        saveLogin("1", "13800000001", "e14fcd72fc01736928c70c08a0328de5");
        final Message message = Robolectric.buildActivity(Message.class).setup().get();
        // The two rows are user 1's messages on the server.
        waitFor("the messages", () -> list(message).getChildCount() == 2);
        assertEquals("审核通过\n2026-05-03 09:30:00\n", textOf(list(message).getChildAt(0)));
        // img is visible on unread rows only: the first message is unread and the second is read.
        assertEquals(View.VISIBLE, list(message).getChildAt(0).findViewById(R.id.img).getVisibility());
        assertEquals(View.INVISIBLE, list(message).getChildAt(1).findViewById(R.id.img).getVisibility());

        // Opening a message shows its text in the fragment and tells the server the message was
        // read.
        list(message).performItemClick(list(message).getChildAt(0), 0, 0);
        waitFor("the message's text", () -> textOf(message.findViewById(R.id.message_fragement)).contains("请上传征信资料"));
        // The list answer gives status "0" for unread messages, so none left means the read mark
        // was saved.
        waitFor("the read mark on the server", () -> !fetch(backend.url() + "/message/getMessageList.html?userId=1").contains("\"status\":\"0\""));
        // Going back reloads the list, and the first row now shows no mark.
        message.findViewById(R.id.page_return).performClick();
        waitFor("the message read", () -> list(message).getChildCount() == 2
                && list(message).getChildAt(0).findViewById(R.id.img).getVisibility() == View.INVISIBLE);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.mine_message_listview);
    }

    @Test
    public void helpListsTopicsAndShowsOnesText() throws Exception {
        final Help help = Robolectric.buildActivity(Help.class).setup().get();
        final ListView topics = (ListView) help.findViewById(R.id.halp_list);
        waitFor("the help topics", () -> topics.getChildCount() == 2);
        assertTrue(textOf(topics).startsWith("如何申请分期购车\n2026-05-01\n选车后点击分期提交订单\n"));
        topics.performItemClick(topics.getChildAt(1), 1, 1);
        // Tapping the second topic shows its text and sets the title to the topic's name.
        waitFor("the topic's text", () -> textOf(help.findViewById(R.id.help_fragement)).contains("在还款页选择期数，用账户余额支付。"));
        assertEquals("如何还款", ((TextView) help.findViewById(R.id.help_title)).getText().toString());
    }

    @Test
    public void aboutShowsTheServersAboutPage() throws Exception {
        MineAbout about = Robolectric.buildActivity(MineAbout.class).setup().get();
        assertTrue(pageOf(about.findViewById(R.id.news_web)).contains("零首付汽车分期与消费贷款服务平台"));
    }

    /** The page the WebView loaded last, as the server gives it. */
    private static String pageOf(View webView) throws Exception {
        // The WebView only records the URL; fetching it gives the page's text.
        return fetch(shadowOf((WebView) webView).getLastLoadedUrl());
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
