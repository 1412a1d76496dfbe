/*
 * Robolectric tests of the account screens: signing in from the guest cart, registering, resetting
 * a password, the account menu, the wish list and the profile. Tests drive screens by clicking
 * views and typing into fields. They then check the last toast, the strings stored through
 * PreferenceUtils, and what the server answers when the test posts the same request itself, so
 * expected messages come from the server. Failure cases set one route to a failing status for one
 * action and reset it with 0 afterwards. waitFor polls conditions because replies reach the views
 * asynchronously.
 */
package app.net.clothingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.net.clothingapp.Activity.ApplyPromoCodeActivity;
import app.net.clothingapp.Activity.CartActivity;
import app.net.clothingapp.Activity.OrderHistoryActivity;
import app.net.clothingapp.Activity.ProductDetailsActivity;
import app.net.clothingapp.Activity.UserProfileActivity;
import app.net.clothingapp.Activity.WishListActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.Login.ForgotPasswordActivity;
import app.net.clothingapp.Login.LoginActivity;
import app.net.clothingapp.Login.RegisterActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends StoreTestCase {

    /**
     * Reads a stored string through the application context. Null means the key was never stored
     * or has been removed, which is how the tests detect a signed-out state.
     */
    private static String pref(String key) {
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and expects the message, with no request sent (the screen's progress view is not shown). */
    private static void refused(Activity screen, int button, String message) {
        screen.findViewById(button).performClick();
        assertEquals(message, lastToast());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.progressView).getVisibility());
        assertFalse(screen.isFinishing());
    }

    /** Opens the cart from the home menu, as a guest, keeping its controller to drive its life cycle. */
    private static ActivityController<CartActivity> openCart(HomePageActivity home) {
        // Under Robolectric, clicking the menu item only records the intent and nothing starts, so
        // the test checks its target and builds the cart from that same intent.
        shadowOf(home).clickMenuItem(R.id.menu_cart);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the cart sends its load request as
        // on a real launch, and the controller can later pause and resume it.
        return Robolectric.buildActivity(CartActivity.class, intent).setup();
    }

    private static LoginActivity openLogin(CartActivity cart) {
        // Checking out with no user signed in must lead to LoginActivity.
        cart.findViewById(R.id.button_checkout).performClick();
        return open(cart, LoginActivity.class);
    }

    /** Shows the account menu and returns its list once its four rows are laid out. */
    private static RecyclerView accountMenu(HomePageActivity home) {
        shadowOf(home).clickMenuItem(R.id.menu_account);
        // The list is inflated only after the click, so findViewById is polled until it returns a
        // view instead of null.
        waitFor("the account menu", () -> home.findViewById(R.id.recyclerview_userDetailsList) != null);
        return home.findViewById(R.id.recyclerview_userDetailsList);
    }

    @Test
    public void signInFromTheGuestCartChecksTheFormThenLoadsTheUsersCart() throws Exception {
        // The user is registered and a line is added to that user's cart straight through the
        // server, so the cart holds one line the guest screen cannot show yet.
        HomePageActivity home = startApp();
        String userId = register("asha+shop@my-mail.com").getString("userid");
        post(AppConfig.getAddToCartUrl(), "{AppId:'device-2', UserId:'" + userId
                + "', productid:'101', ColorId:'1', SizeId:'2', quantity:1}");
        ActivityController<CartActivity> controller = openCart(home);
        CartActivity cart = controller.get();
        // noItemText is a static field of CartActivity, read without the screen instance. It turns
        // visible when the guest's cart reply comes back empty.
        waitFor("the guest's empty cart", () -> CartActivity.noItemText.getVisibility() == View.VISIBLE);

        LoginActivity login = openLogin(cart);
        // The cart is paused while login is on top and resumed after the sign-in, which must make
        // it show the signed-in user's cart.
        controller.pause();
        // Email emptiness, email format and password emptiness are checked in that order, and each
        // is refused before anything is sent.
        refused(login, R.id.textview_login, "Please enter your email id");
        type(login, R.id.edittext_emailId, "asha@example");
        refused(login, R.id.textview_login, "Please enter the valid email id");
        type(login, R.id.edittext_emailId, "asha+shop@my-mail.com");
        refused(login, R.id.textview_login, "Please enter your password");

        type(login, R.id.edittext_password, "wrong");
        login.findViewById(R.id.textview_login).performClick();
        // The same wrong-password body is posted directly to learn the server's refusal text,
        // which the screen must show as its toast.
        String refusal = post(AppConfig.getLoginUrl(), "{EmailId:'asha+shop@my-mail.com', Password:'wrong'}").getString("message");
        waitFor("the server's refusal", () -> refusal.equals(lastToast()));
        assertFalse(login.isFinishing());
        assertNull(pref(PreferenceKeys.userIdKey));

        // With the login route failing with status 500, the click must end in a message and a
        // hidden progress view. Status 0 resets the route for the next click.
        server.breakRoute("login", 500);
        failsWithMessage(login.findViewById(R.id.textview_login)::performClick);
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.progressView).getVisibility());
        server.breakRoute("login", 0);

        type(login, R.id.edittext_password, "secret");
        login.findViewById(R.id.textview_login).performClick();
        waitFor("the sign-in", login::isFinishing);
        // The sign-in stores the user id, the name the server registered, and a cart count of 1
        // for the line added at the start.
        assertEquals(userId, pref(PreferenceKeys.userIdKey));
        assertEquals("Asha", pref(PreferenceKeys.userNameKey));
        assertEquals("1", pref(PreferenceKeys.cartCountKey));

        controller.resume();
        String product = post(AppConfig.getProductDetailsUrl(), "{ProductId:'101'}").getString("ProductName");
        // cartRecyclerView is static too. After resume it should hold exactly one row, whose text
        // includes the name the product details route gives for product 101.
        waitFor("the user's cart", () -> CartActivity.cartRecyclerView.getChildCount() == 1);
        assertTrue(texts(CartActivity.cartRecyclerView).contains(product));
        assertEquals(View.GONE, CartActivity.noItemText.getVisibility());
        // Once signed in, the same checkout button leads to the promo code screen instead of
        // login.
        cart.findViewById(R.id.button_checkout).performClick();
        open(cart, ApplyPromoCodeActivity.class);
    }

    @Test
    public void registerChecksEachFieldInOrderRefusesATakenEmailThenClosesWithSignIn() throws Exception {
        HomePageActivity home = startApp();
        // This email is registered first so that the server later refuses it as taken.
        register("taken@example.com");
        LoginActivity login = openLogin(openCart(home).get());
        login.findViewById(R.id.textview_register).performClick();
        RegisterActivity form = open(login, RegisterActivity.class);
        Spinner states = form.findViewById(R.id.spinner_state);
        JSONArray stateList = post(AppConfig.getStateListUrl(), "{}").getJSONArray("Stateslist");
        // The spinner is ready when it holds one entry more than the server's state list, the
        // extra entry being the placeholder at position 0.
        waitFor("the state list", () -> states.getAdapter() != null && states.getAdapter().getCount() == stateList.length() + 1);

        // Each step is the message a submit must produce, then the field and the value that clear
        // that refusal, so running them in order proves the order of the checks. The email is
        // malformed first to reach the format check and then set to the taken one. A null value
        // means choosing a state.
        Object[][] steps = {
                {"Please enter your name", R.id.edittext_name, "Ravi"},
                {"Please enter your email id", R.id.edittext_emailId, "ravi@shop"},
                {"Please enter the valid email id", R.id.edittext_emailId, "taken@example.com"},
                {"Please enter your password", R.id.edittext_password, "secret"},
                {"Please enter your contact no", R.id.edittext_contactNo, "9000000001"},
                {"Please enter your address", R.id.edittext_address, "2 Lake View"},
                {"Please enter your city", R.id.edittext_city, "Bengaluru"},
                {"Please select your state", R.id.spinner_state, null},
                {"Please enter your pincode", R.id.edittext_pincode, "560001"}};
        for (Object[] step : steps) {
            refused(form, R.id.textview_register, (String) step[0]);
            if (step[2] == null) {
                // Position 2 is the second real state, because position 0 is the placeholder. It
                // matches stateList entry 1, which the saved profile's StateId is compared with at
                // the end.
                states.setSelection(2);
                waitFor("the chosen state", () -> states.getSelectedItemPosition() == 2);
            } else {
                type(form, (Integer) step[1], (String) step[2]);
            }
        }

        // With every field valid, the taken email reaches the server. Registering it again
        // directly gives the refusal text the form must toast.
        form.findViewById(R.id.textview_register).performClick();
        String refusal = register("taken@example.com").getString("message");
        waitFor("the refusal", () -> refusal.equals(lastToast()));
        assertFalse(form.isFinishing());
        assertNull(pref(PreferenceKeys.userIdKey));

        type(form, R.id.edittext_emailId, "ravi+shop@my-mail.com");
        form.findViewById(R.id.textview_register).performClick();
        waitFor("the registration", form::isFinishing);
        assertTrue(login.isFinishing());
        String userId = pref(PreferenceKeys.userIdKey);
        assertEquals("Ravi", pref(PreferenceKeys.userNameKey));
        // The stored user id fetches the new profile, confirming that the email, city and chosen
        // state reached the server.
        JSONObject profile = post(AppConfig.getUserProfileUrl(), "{UserId:'" + userId + "'}");
        assertEquals("ravi+shop@my-mail.com", profile.getString("EmailId"));
        assertEquals("Bengaluru", profile.getString("City"));
        assertEquals(stateList.getJSONObject(1).getString("StateId"), profile.getString("StateId"));
    }

    @Test
    public void registerSaysWhenTheStatesFailToLoadAndKeepsOnlyThePlaceholderForAReplyWithoutThem() {
        HomePageActivity home = startApp();
        LoginActivity login = openLogin(openCart(home).get());
        // With the states route failing, opening the form must end in a message; failsWithMessage
        // hands back the form it opened.
        server.breakRoute("states", 500);
        login.findViewById(R.id.textview_register).performClick();
        RegisterActivity form = failsWithMessage(() -> open(login, RegisterActivity.class));
        assertNotEquals(View.VISIBLE, form.findViewById(R.id.progressView).getVisibility());

        // Status 200 here gives a successful reply carrying no states. Reloading must leave the
        // adapter with only the placeholder, a count of 1.
        server.breakRoute("states", 200);
        form.loadStates();
        Spinner states = form.findViewById(R.id.spinner_state);
        waitFor("the placeholder", () -> states.getAdapter() != null);
        assertEquals(1, states.getAdapter().getCount());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndClosesOnlyForAKnownOne() throws Exception {
        HomePageActivity home = startApp();
        register("asha@example.com");
        LoginActivity login = openLogin(openCart(home).get());
        login.findViewById(R.id.textview_forgotPassword).performClick();
        ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);
        assertEquals(FontUtils.getBoldTypeface(forgot), ((TextView) forgot.findViewById(R.id.button_submit)).getTypeface());
        refused(forgot, R.id.button_submit, "Please enter your email id");
        type(forgot, R.id.edittext_emailId, "asha@example");
        refused(forgot, R.id.button_submit, "Please enter the valid email id");

        // An unknown email is tried first, then a registered one. The reply to the same request
        // posted directly gives the expected toast, and the screen must finish exactly when that
        // reply's code is "1".
        for (String email : new String[] {"nobody@example.com", "asha@example.com"}) {
            type(forgot, R.id.edittext_emailId, email);
            forgot.findViewById(R.id.button_submit).performClick();
            JSONObject reply = post(AppConfig.getForgotPasswordUrl(), "{emailid:'" + email + "'}");
            waitFor("the server's reply", () -> reply.optString("message").equals(lastToast()));
            assertEquals(reply.getString("code").equals("1"), forgot.isFinishing());
        }
    }

    @Test
    public void accountMenuOpensProfileWishListAndOrdersAndLogoutForgetsTheUser() {
        HomePageActivity home = startApp();
        signIn("asha@example.com");
        PreferenceUtils.putString(home, PreferenceKeys.cartCountKey, "2");
        RecyclerView menu = accountMenu(home);
        // Rows 0 to 2 open these screens in this order, and row 3 logs out. asSubclass narrows
        // each Class<?> to an Activity class for open.
        Class<?>[] screens = {UserProfileActivity.class, WishListActivity.class, OrderHistoryActivity.class};
        for (int row = 0; row < screens.length; row++) {
            tap(menu, row);
            open(home, screens[row].asSubclass(Activity.class));
        }

        // Logout removes the user id, name and cart count from preferences and finishes the home
        // screen.
        tap(menu, 3);
        assertNull(pref(PreferenceKeys.userIdKey));
        assertNull(pref(PreferenceKeys.userNameKey));
        assertNull(pref(PreferenceKeys.cartCountKey));
        assertTrue(home.isFinishing());
    }

    @Test
    public void wishListShowsTheAddedProductsLosesARemovedOneAndSaysWhenEmpty() throws Exception {
        HomePageActivity home = startApp();
        String userId = signIn("asha@example.com");
        // Products 101 and 103 are wished straight through the server, and the server's own list
        // then fixes the expected order and texts.
        for (String productId : new String[] {"101", "103"}) {
            post(AppConfig.getInsertWishListUrl(), "{CustomerId:'" + userId + "', ProductId:'" + productId + "'}");
        }
        JSONArray wished = post(AppConfig.getWishlistUrl(), "{userid:'" + userId + "'}").getJSONArray("productlist");
        tap(accountMenu(home), 1);
        WishListActivity screen = open(home, WishListActivity.class);
        // recyclerView, wishList and emptyView are static fields of WishListActivity, read without
        // the screen instance.
        RecyclerView list = WishListActivity.recyclerView;
        waitFor("the wish list", () -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(texts(list.getChildAt(i)).contains(wished.getJSONObject(i).getString("ProductName")));
            assertTrue(texts(list.getChildAt(i)).contains("\u20B9 " + wished.getJSONObject(i).getString("Price")));
        }
        // Tapping row 1 opens product details with that product's id, sub-category id and offer id
        // as string extras.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        ProductDetailsActivity product = open(screen, ProductDetailsActivity.class);
        assertEquals(wished.getJSONObject(1).getString("ProductId"), product.getIntent().getStringExtra("productId"));
        assertEquals(wished.getJSONObject(1).getString("SubCategoryId"), product.getIntent().getStringExtra("subCategoryId"));
        assertEquals(wished.getJSONObject(1).getString("OfferId"), product.getIntent().getStringExtra("offerId"));
        // Details ends with result code 4 and the value "booking". Once that is handed back, the
        // wish list's own result code must be 4 as well.
        product.setResult(4, new Intent().putExtra("value", "booking"));
        returnResult(product, screen);
        assertEquals(4, shadowOf(screen).getResultCode());

        // Deleting row 0 drops the first product, and both the static wishList and the view shrink
        // to 1.
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        waitFor("the shorter list", () -> WishListActivity.wishList.size() == 1 && list.getChildCount() == 1);
        assertTrue(texts(list).contains(wished.getJSONObject(1).getString("ProductName")));
        assertFalse(texts(list).contains(wished.getJSONObject(0).getString("ProductName")));

        // A failing delete must end in a message and keep the row; status 0 then resets the route.
        server.breakRoute("deletewishlist", 500);
        failsWithMessage(list.getChildAt(0).findViewById(R.id.image_delete)::performClick);
        assertEquals(1, list.getChildCount());
        server.breakRoute("deletewishlist", 0);

        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        waitFor("the empty list", () -> WishListActivity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void profileShowsTheRegisteredDetailsRefusesAnEmptyFieldAndSavesAnEdit() throws Exception {
        HomePageActivity home = startApp();
        String userId = signIn("asha@example.com");
        JSONObject registered = post(AppConfig.getUserProfileUrl(), "{UserId:'" + userId + "'}");
        RecyclerView menu = accountMenu(home);
        tap(menu, 0);
        UserProfileActivity profile = open(home, UserProfileActivity.class);
        EditText email = profile.findViewById(R.id.edittext_emailId);
        // The form fills after the profile reply arrives, so the email is polled before any field
        // is compared.
        waitFor("the profile", () -> email.getText().toString().equals("asha@example.com"));
        int[] fields = {R.id.edittext_name, R.id.edittext_contactNo, R.id.edittext_address, R.id.edittext_pincode};
        String[] keys = {"Customername", "ContactNo", "Address1", "Pincode"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(registered.getString(keys[i]),
                    ((EditText) profile.findViewById(fields[i])).getText().toString());
        }
        Spinner states = profile.findViewById(R.id.spinner_state);
        JSONArray stateList = post(AppConfig.getStateListUrl(), "{}").getJSONArray("Stateslist");
        // The spinner position is one past the state's index in the server list because of the
        // placeholder at 0, so a position of 3 means stateList entry 2.
        assertEquals(registered.getString("StateId"),
                stateList.getJSONObject(states.getSelectedItemPosition() - 1).getString("StateId"));

        // A malformed email, then an emptied contact number, must each be refused before anything
        // is sent.
        type(profile, R.id.edittext_emailId, "asha@example");
        refused(profile, R.id.button_update, "Please enter the valid email id");
        type(profile, R.id.edittext_emailId, "asha@example.com");
        type(profile, R.id.edittext_contactNo, "");
        refused(profile, R.id.button_update, "Please enter your contact no");
        type(profile, R.id.edittext_contactNo, "9123456780");
        type(profile, R.id.edittext_name, "Asha Rao");
        type(profile, R.id.edittext_city, "Madurai");
        profile.findViewById(R.id.button_update).performClick();
        // The new name is written to preferences once the update succeeds, so polling it marks the
        // save as done.
        waitFor("the saved profile", () -> "Asha Rao".equals(pref(PreferenceKeys.userNameKey)));
        assertEquals("Profile updated", lastToast());

        tap(menu, 0);
        UserProfileActivity reloaded = open(home, UserProfileActivity.class);
        EditText name = reloaded.findViewById(R.id.edittext_name);
        waitFor("the reloaded profile", () -> name.getText().toString().equals("Asha Rao"));
        assertEquals("9123456780", ((EditText) reloaded.findViewById(R.id.edittext_contactNo)).getText().toString());
        assertEquals("Madurai", ((EditText) reloaded.findViewById(R.id.edittext_city)).getText().toString());
    }
}
