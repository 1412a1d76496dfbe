/*
 * Checks the app's start-up against the store server. A normal start must save the device and
 * provider ids, copy the theme colours into PreferenceKeys, point the URLs at the server and load
 * the landing image. A failing theme request must show the failure message and keep the landing
 * screen open. Parsing a config must take the URLs of its named mode and leave the others as they
 * were.
 */
package app.net.clothingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.net.clothingapp.Login.LandingActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends StoreTestCase {
    @Test
    public void startStoresTheDeviceConfigAndThemeThenOpensHome() {
        startApp();
        Context context = RuntimeEnvironment.getApplication();
        // device-1 is the ANDROID_ID that StoreTestCase writes before each test.
        assertEquals("device-1", PreferenceUtils.getString(context, PreferenceKeys.androidIdKey));
        assertEquals("7", PreferenceUtils.getString(context, PreferenceKeys.providerIdKey));
        JSONObject theme = post(AppConfig.getThemesUrl(), "{Providerid:'7'}");
        assertEquals(theme.optString("actionbarBGcolor"), PreferenceKeys.actionBarBgColor);
        assertEquals(theme.optString("buttontxtcolor"), PreferenceKeys.buttonTextColor);
        // The server starts on port 0, so its port changes from test to test and the expected
        // prefix is built from server.port().
        assertTrue(AppConfig.getLoginUrl().startsWith("http://127.0.0.1:" + server.port() + "/"));
        waitFor("the landing image", () -> LandingActivity.backgroundImage.getDrawable() != null);
    }

    @Test
    public void aFailedThemeRequestSaysSoAndStaysOnTheLandingScreen() {
        // A 500 status on the themes route alone must be enough for the landing screen not to
        // finish.
        server.breakRoute("themes", 500);
        Activity landing = failsWithMessage(() -> Robolectric.buildActivity(LandingActivity.class).setup().get());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void configTakesTheUrlsOfItsModeAndKeepsTheOthers() throws Exception {
        startApp();
        String cartUrl = AppConfig.getCartUrl();
        // Only mode b's login URL applies, and the cart URL, which appears in neither mode, must
        // keep its earlier value.
        AppConfig.parseConfig("{mode:'b', a:{URL_FOR_GET_LOGIN:'http://a/login'}, b:{URL_FOR_GET_LOGIN:'http://b/login'}}");
        assertEquals("http://b/login", AppConfig.getLoginUrl());
        assertEquals(cartUrl, AppConfig.getCartUrl());
    }
}
