package app.net.clothingapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.Login.LandingActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.utils.PreferenceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Runs the app under Robolectric against a fresh store stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestCase {
    /** The message each screen shows when a request to the store fails. */
    public static final String UNREACHABLE = "Could not reach the store, please try again";
    protected StoreServer server;

    @Before
    public void startStore() {
        server = StoreServer.start(0);
        AppConfig.configFileUrl = server.configUrl();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopStore() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (Volley delivers its replies there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches LandingActivity as the host does and returns the home screen it opens. */
    public static HomePageActivity startApp() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitFor("the home screen", () -> landing.isFinishing());
        return (HomePageActivity) open(landing, HomePageActivity.class);
    }

    /** Creates the activity that the given one started last, checking its class. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + expected,
                intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Brings the home screen back to the front, as the host does when the screen above it closes, and reads its Cart menu item. */
    public static String cartMenuTitle(HomePageActivity home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("the menu", () -> true);
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_cart).getTitle().toString();
    }

    /** Hands a finished child's result to its parent, as the host does. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Posts JSON to a URL of the store stand-in, as a test's own set-up, and returns the reply. */
    public static JSONObject post(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a user at the stand-in without signing in, with the keys RegisterActivity sends. */
    public static JSONObject register(String email) {
        return post(AppConfig.getRegisterUrl(), "{Customername:'Asha', Password:'secret', ContactNo:'9876543210', EmailId:'"
                + email + "', Address1:'1 Main Road', Address2:'Chennai', Address3:'', StateId:'1', Pincode:'600001',"
                + " CountryId:'1', ProviderId:'7'}");
    }

    /** Registers a user at the stand-in, signs in from this device and stores the user as LoginActivity does. */
    public static String signIn(String email) {
        register(email);
        JSONObject reply = post(AppConfig.getLoginUrl(), "{EmailId:'" + email
                + "', Password:'secret', Providerid:'7', AppId:'device-1'}");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, PreferenceKeys.userIdKey, reply.optString("UserId"));
        PreferenceUtils.putString(context, PreferenceKeys.userNameKey, reply.optString("UserName"));
        return reply.optString("UserId");
    }

    /** Taps a list row with a touch gesture, as a finger does (RecyclerItemTouchListener sees it). */
    public static void tap(View list, int row) {
        View child = ((ViewGroup) list).getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a finger lifts and waits: the next tap is not taken for the second half of a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
    }

    /** Runs the action, waits for the message that a failed request shows and returns what the action gave. */
    public static <T> T failsWithMessage(Supplier<T> action) {
        ShadowToast.reset();
        T result = action.get();
        waitFor("the failure's message", () -> UNREACHABLE.equals(lastToast()));
        return result;
    }

    public static void failsWithMessage(Runnable action) {
        failsWithMessage(() -> {
            action.run();
            return null;
        });
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every shown TextView under the view, in order, one per line; an image shows as [image]. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("[image]\n");
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
