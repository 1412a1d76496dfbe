/*
 * Robolectric tests that start the home screen, switch its menu and check which fragment fills the
 * content frame, that the three web pages load the URLs from AppConfig, that a cart result lands
 * back on home, that store failures raise a message, and that the back key returns home before
 * closing the app. The static helpers shown and pressBack hold the waiting and key steps the tests
 * reuse.
 */
package app.net.clothingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.net.clothingapp.Activity.CartActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.fragments.ContactDetailsFragment;
import app.net.clothingapp.fragments.HomeFragment;
import app.net.clothingapp.fragments.PrivacyPolicyFragment;
import app.net.clothingapp.fragments.ShopFragment;
import app.net.clothingapp.fragments.TermsFragment;
import app.net.clothingapp.fragments.UserFragment;

import org.junit.Test;

public class HomeTest extends StoreTestCase {

    /**
     * Waits, labelled with the fragment's simple name, until the content frame holds an instance
     * of the expected class, then looks it up again and returns it so callers can reach its view.
     */
    static Fragment shown(Activity home, Class<? extends Fragment> expected) {
        waitFor(expected.getSimpleName(), () -> expected.isInstance(home.getFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Sends a full press, down then up, since Activity handles the back key on its up event; the
     * waitFor call that follows is given a condition that holds at once.
     */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the back key", () -> true);
    }

    @Test
    public void homeShowsTheOffersAndEachMenuItemItsPart() {
        HomePageActivity home = startApp();
        RecyclerView offers = home.findViewById(R.id.recyclerview_offersList);
        // The offers list is polled until it has a row rather than checked once.
        waitFor("the offers", () -> offers.getChildCount() > 0);

        shadowOf(home).clickMenuItem(R.id.menu_shop);
        RecyclerView categories = shown(home, ShopFragment.class).getView().findViewById(R.id.recyclerview_categoryList);
        waitFor("the categories", () -> categories.getChildCount() > 0);
        shadowOf(home).clickMenuItem(R.id.menu_account);
        RecyclerView menu = shown(home, UserFragment.class).getView().findViewById(R.id.recyclerview_userDetailsList);
        assertTrue(menu.getChildCount() > 0);
        shadowOf(home).clickMenuItem(R.id.menu_home);
        shown(home, HomeFragment.class);

        // The three arrays are read by the same index, so the menu item, fragment class and
        // expected URL at each position must stay paired.
        int[] pages = {R.id.menu_terms, R.id.menu_privacy, R.id.menu_contact};
        Class<?>[] fragments = {TermsFragment.class, PrivacyPolicyFragment.class, ContactDetailsFragment.class};
        String[] urls = {AppConfig.getTermsUrl(), AppConfig.getPrivacyPolicyUrl(), AppConfig.getContactUrl()};
        for (int i = 0; i < pages.length; i++) {
            shadowOf(home).clickMenuItem(pages[i]);
            // The cast is unchecked because the array is typed Class<?>[]; each entry is a
            // Fragment subclass.
            @SuppressWarnings("unchecked")
            Fragment page = shown(home, (Class<? extends Fragment>) fragments[i]);
            WebView webView = page.getView().findViewById(R.id.webview);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
        }

        shadowOf(home).clickMenuItem(R.id.menu_cart);
        CartActivity cart = open(home, CartActivity.class);
        // Result code 4 with a "booking" extra is handed back to home through returnResult;
        // afterwards home must show HomeFragment and still be running.
        cart.setResult(4, new Intent().putExtra("value", "booking"));
        cart.finish();
        returnResult(cart, home);
        shown(home, HomeFragment.class);
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeAndShopSayWhenTheStoreFailsAndSurviveRepliesWithoutTheirLists() {
        HomePageActivity home = startApp();
        // The 500 pass comes first, where each menu switch must fail with a message, then the 200
        // pass, where the routes answer but, as the test name puts it, without their lists, and
        // each screen must still hide its progress view.
        for (int status : new int[] {500, 200}) {
            server.breakRoute("offers", status);
            server.breakRoute("categories", status);
            for (int item : new int[] {R.id.menu_shop, R.id.menu_home}) {
                Runnable show = () -> shadowOf(home).clickMenuItem(item);
                if (status == 500) {
                    failsWithMessage(show);
                } else {
                    show.run();
                    View progress = shown(home, item == R.id.menu_shop ? ShopFragment.class : HomeFragment.class)
                            .getView().findViewById(R.id.progressView);
                    waitFor("the reply", () -> progress.getVisibility() == View.GONE);
                }
            }
        }
    }

    @Test
    public void backKeysOfShopAndAccountReturnHomeAndHomesClosesTheApp() {
        HomePageActivity home = startApp();
        shadowOf(home).clickMenuItem(R.id.menu_shop);
        shown(home, ShopFragment.class);
        pressBack(home);
        shown(home, HomeFragment.class);

        shadowOf(home).clickMenuItem(R.id.menu_account);
        shown(home, UserFragment.class);
        pressBack(home);
        shown(home, HomeFragment.class);
        assertFalse(home.isFinishing());

        // With home already showing, this second back press finishes the activity instead of
        // switching fragments.
        pressBack(home);
        assertTrue(home.isFinishing());
    }
}
