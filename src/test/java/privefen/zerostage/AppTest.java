/*
 * Base class for the screen tests. Before each test it starts a Backend and points Data.www and
 * Data.www_img at it, and it stops the Backend afterwards. Its helpers drive the app as a user
 * would: open builds an activity from an Intent, and waitFor spins the main looper until a
 * condition holds, with waitForToast, waitForStart and loanPageShown built on it. textOf and
 * dialogText flatten visible text into one string for assertions, while post and saveLogin set
 * server or preference state directly.
 */
package privefen.zerostage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.activity.Main;
import stubs.server.Backend;

/**
 * Runs the app's screens under Robolectric against the stand-in backend, started afresh for each
 * test on a free loopback port, and waits for the app's own threads as a user waits for a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started in startBackend and stopped in stopBackend; subclasses read its seed, orders and
     * users to check what the app sent.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        // API calls and pictures go to the same server, so image loads from the adapters reach it
        // too.
        Data.www = backend.url();
        Data.www_img = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A fixed deadline on the wall clock; the condition is polled about every 50 ms until
        // then.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so answers posted back from the app's
            // threads take effect before the check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (NullPointerException | IndexOutOfBoundsException notYet) {
                // the view or the answer isn't there yet
            }
            // The sleep gives the app's own threads time to finish their requests between polls.
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so a condition that never holds ends the test here
        // instead of hanging it.
        fail("timed out waiting for " + what);
    }

    /** Waits until a toast with this text has shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one, and returns that Intent. */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        // A one-element array lets the lambda hand back the Intent; getNextStartedActivity takes
        // it off the queue, so each start can be read only once.
        final Intent[] started = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Starts the activity that the Intent names, as a phone does: the window is attached as it
     * resumes, so its first layout comes before any answer that the looper would run after setup()'s
     * resume.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The Intent's component names the class to build, so an Intent caught by waitForStart
        // opens the same screen the app asked for.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.create().start().postCreate(null).visible().resume().get();
    }

    /** The loan tab's page once Main shows the page at the position, with the text. */
    protected static View loanPageShown(Main main, int position, String text) throws Exception {
        final View[] page = new View[1];
        waitFor("loan page " + position + " with " + text, () -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.main_panel_loan_viewpager);
            // Takes the fragment at the current position and its root view; before the pager has
            // an adapter, or the fragment has a view, this throws NullPointerException, which
            // waitFor treats as not yet.
            page[0] = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            return pager.getCurrentItem() == position && textOf(page[0]).contains(text);
        });
        return page[0];
    }

    /** Posts the form fields (name, value, ...) to the stand-in server as the app does; its JSON answer. */
    protected JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time: ("userId", "7") gives the body userId=7, and each further
        // pair adds &name=value with the value URL-encoded.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and waits for the whole answer, which must
        // parse as one JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Saves a login as the login screen does (preferences "userlogin"). */
    protected static void saveLogin(String userId, String phone, String passwordMd5) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit()
                .putString("userID", userId).putString("phone", phone).putString("password", passwordMd5).commit();
    }

    /** The text that the view and its children show, one line a view. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** The text of the dialog shown last, or "". */
    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder text) {
        // INVISIBLE and GONE views are both skipped along with all their children, so hidden pages
        // and marks never reach the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line and each non-empty one ends in a newline, so a single field
        // reads as its text plus "\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
