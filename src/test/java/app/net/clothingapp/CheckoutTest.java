/*
 * Robolectric tests that follow one order through the checkout screens and check what each screen
 * shows against the server. Most expected values are read back by posting the same request the
 * screen made, so figures are not hard-coded in the assertions. checkout() fills the home, cart
 * and promo fields that toAddresses() and several tests then use, so it must run before them.
 * Failure cases set one route to a failing status, or to 200 for a reply without data, around a
 * single action, then reset it with 0.
 */
package app.net.clothingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.net.clothingapp.Activity.AddNewAddressActivity;
import app.net.clothingapp.Activity.ApplyPromoCodeActivity;
import app.net.clothingapp.Activity.BookingSummaryActivity;
import app.net.clothingapp.Activity.CartActivity;
import app.net.clothingapp.Activity.DeliveryAddressActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.Login.LoginActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Cart, promo code and delivery type, delivery addresses and booking summary. */
public class CheckoutTest extends StoreTestCase {
    /**
     * These three are set by checkout() and stay null until it runs; each test that needs them
     * calls it first.
     */
    private HomePageActivity home;
    private CartActivity cart;
    private ApplyPromoCodeActivity promo;


    /**
     * Adds a line for device-1. A user id of "0" puts the line in the guest cart, and the quantity
     * is sent as a quoted string.
     */
    private static void addToCart(String userId, String productId, String colorId, String sizeId, int quantity) {
        post(AppConfig.getAddToCartUrl(), "{AppId:'device-1', UserId:'" + userId + "', ProviderId:'7', productid:'"
                + productId + "', ColorId:'" + colorId + "', SizeId:'" + sizeId + "', quantity:'" + quantity + "'}");
    }

    /** The stand-in's cart of this device (or of the user it is tied to). */
    private static JSONObject cart() {
        // The body never changes, so each call reads the cart's current state; tests call it after
        // every change rather than keeping an earlier reply.
        return post(AppConfig.getCartUrl(), "{AppId:'device-1', UserId:'0', ProviderId:'7'}");
    }

    private static JSONObject addAddress(String userId, String city, String pincode) {
        // Posts the address, reads the user's whole list back and returns its last entry, taken to
        // be the one just added. optJSONObject gives null rather than throwing when that index is
        // missing.
        post(AppConfig.getInsertShippingAddressUrl(), "{UserId:'" + userId + "', Name:'Asha', ContactNo:'9876543210',"
                + " EmailId:'asha@mail.com', Address1:'1 Main Road', Address2:'', City:'" + city + "', StateId:'1',"
                + " CountryId:'1', Pincode:'" + pincode + "'}");
        JSONArray all = post(AppConfig.getShippingAddressUrl(), "{UserId:'" + userId + "'}").optJSONArray("Addresses");
        return all.optJSONObject(all.length() - 1);
    }

    private static String pref(String key) {
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    private static String text(Activity activity, int id) {
        // android.R.id.content is the root of the activity's own layout, so activity lookups reuse
        // the row overload.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ViewGroup list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Each click is followed by waitFor with a condition that is already true, so every click
        // goes through it once before the caller asserts.
        waitFor("the click", () -> true);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(android.R.id.content), id);
    }

    private static CartActivity openCart(HomePageActivity home, int rows) {
        shadowOf(home).clickMenuItem(R.id.menu_cart);
        CartActivity cart = open(home, CartActivity.class);
        // Waits for both the hidden progress view and the row count, since a row count alone, such
        // as 0, can also be true before the reply arrives.
        waitFor("the cart", () -> cart.findViewById(R.id.progressView).getVisibility() == View.GONE
                && list(cart, R.id.recyclerview_cartlist).getChildCount() == rows);
        return cart;
    }

    /** The cart screen shows the stand-in's lines and totals. */
    private static void assertCartShown(CartActivity cart) throws Exception {
        JSONObject reply = cart();
        // Each total is shown as the rupee sign, a space and the server's figure, so a subtotal of
        // 998 reads "₹ 998".
        assertEquals("₹ " + reply.getString("subtotal"), text(cart, R.id.textview_price));
        assertEquals("₹ " + reply.getString("TotalDeliverycharge"), text(cart, R.id.textview_deliveryCharge));
        assertEquals("₹ " + reply.getString("grandtotal"), text(cart, R.id.textview_amountPayable));
        JSONArray lines = reply.getJSONArray("productlist");
        ViewGroup rows = list(cart, R.id.recyclerview_cartlist);
        assertEquals(lines.length(), rows.getChildCount());
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            View row = rows.getChildAt(i);
            assertEquals(line.getString("ProductName"), text(row, R.id.textview_name));
            assertEquals(line.getString("colorname"), text(row, R.id.textview_color));
            assertEquals(line.getString("size"), text(row, R.id.textview_size));
            assertEquals("₹ " + line.getString("SinglePrice"), text(row, R.id.textview_original));
            // The quantity control is a ViewGroup whose child 1 shows the count. Children 0 and 2
            // lower and raise the count, as the first test uses them.
            assertEquals(line.getString("Quantity"), ((TextView) ((ViewGroup) row.findViewById(R.id.number_button))
                    .getChildAt(1)).getText().toString());
        }
    }

    /** Signs in, fills the cart and goes from the home screen through checkout to the promo screen. */
    private void checkout() {
        home = startApp();
        String userId = signIn("asha@mail.com");
        // Products 106 and 107, in different colours and sizes, make the two rows openCart waits
        // for.
        addToCart(userId, "106", "4", "1", 1);
        addToCart(userId, "107", "2", "2", 1);
        cart = openCart(home, 2);
        click(cart, R.id.button_checkout);
        promo = open(cart, ApplyPromoCodeActivity.class);
        // A length above 2 means more than the two-character "₹ " prefix has been written, and at
        // least one code row must also be laid out.
        waitFor("the promo totals", () -> text(promo, R.id.textview_grandTotal).length() > 2
                && list(promo, R.id.recyclerview_promocode).getChildCount() > 0);
    }

    /**
     * Clicks a delivery type radio, submits, and waits for the address list to finish loading with
     * the given number of rows.
     */
    private DeliveryAddressActivity toAddresses(int deliveryRadio, int rows) {
        click(promo, deliveryRadio);
        click(promo, R.id.button_submit);
        DeliveryAddressActivity delivery = open(promo, DeliveryAddressActivity.class);
        waitFor("the addresses", () -> delivery.findViewById(R.id.progressView).getVisibility() == View.GONE
                && list(delivery, R.id.recyclerview_addressList).getChildCount() == rows);
        return delivery;
    }

    private static View row(Activity activity, int listId, int row) {
        return list(activity, listId).getChildAt(row);
    }

    @Test
    public void cartShowsTheStoresTotalsChangesQuantityDeletesAndSendsAGuestToSignIn() throws Exception {
        HomePageActivity home = startApp();
        // An empty guest cart shows the no-item text and hides the main layout. It is finished
        // before lines are added and a new cart is opened.
        CartActivity empty = openCart(home, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textview_noItem).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.layout_main).getVisibility());
        empty.finish();

        addToCart("0", "106", "4", "1", 1);
        addToCart("0", "107", "2", "2", 1);
        CartActivity cart = openCart(home, 2);
        assertEquals(View.GONE, cart.findViewById(R.id.textview_noItem).getVisibility());
        assertCartShown(cart);

        // Child 2 raises the first line from 1 to 2. A changed subtotal text marks the server's
        // reply, after which the server holds quantity 2.
        String before = text(cart, R.id.textview_price);
        ((ViewGroup) row(cart, R.id.recyclerview_cartlist, 0).findViewById(R.id.number_button)).getChildAt(2).performClick();
        waitFor("the new quantity", () -> !text(cart, R.id.textview_price).equals(before));
        assertEquals(2, cart().getJSONArray("productlist").getJSONObject(0).getInt("Quantity"));
        assertCartShown(cart);
        // Child 0 lowers the quantity again, and the subtotal changing back is waited for the same
        // way.
        String raised = text(cart, R.id.textview_price);
        ((ViewGroup) row(cart, R.id.recyclerview_cartlist, 0).findViewById(R.id.number_button)).getChildAt(0).performClick();
        waitFor("the lower quantity", () -> !text(cart, R.id.textview_price).equals(raised));
        assertCartShown(cart);

        // Deleting row 1 removes product 107: the stored cart count becomes "1" and the server's
        // only line is 106.
        click(row(cart, R.id.recyclerview_cartlist, 1), R.id.image_delete);
        waitFor("the cart without the shorts", () -> "1".equals(pref(PreferenceKeys.cartCountKey))
                && list(cart, R.id.recyclerview_cartlist).getChildCount() == 1
                && cart.findViewById(R.id.progressView).getVisibility() == View.GONE);
        assertEquals("Removed from your cart", lastToast());
        assertEquals("106", cart().getJSONArray("productlist").getJSONObject(0).getString("ProductId"));
        assertCartShown(cart);

        // A guest who checks out is sent to sign in.
        click(cart, R.id.button_checkout);
        open(cart, LoginActivity.class);
    }

    @Test
    public void promoScreenListsCodesAppliesOneAndNeedsADeliveryType() throws Exception {
        checkout();
        JSONObject totals = cart();
        assertEquals("₹ " + totals.getString("subtotal"), text(promo, R.id.textview_subTotal));
        assertEquals("₹ " + totals.getString("grandtotal"), text(promo, R.id.textview_grandTotal));
        // The codes for provider 7 fix both the row count and each radio's label, which is the
        // code and its description joined by a space.
        JSONArray codes = post(AppConfig.getPromoCodeUrl(), "{ProviderId:'7'}").getJSONArray("promocode");
        assertEquals(codes.length(), list(promo, R.id.recyclerview_promocode).getChildCount());
        for (int i = 0; i < codes.length(); i++) {
            assertEquals(codes.getJSONObject(i).getString("Promocode") + " " + codes.getJSONObject(i).getString("DiscountDesc"),
                    text(row(promo, R.id.recyclerview_promocode, i), R.id.radioButton));
        }

        assertEquals(FontUtils.getHeadingTypeface(promo), ((TextView) promo.findViewById(R.id.button_submit)).getTypeface());
        // Submitting before a delivery type is chosen is refused with a toast.
        click(promo, R.id.button_submit);
        assertEquals("Please Select the delivery type", lastToast());
        server.breakRoute("applypromo", 500);
        // A failing apply-promo route must end in a message, and no screen may start from it.
        failsWithMessage(() -> click(row(promo, R.id.recyclerview_promocode, 0), R.id.radioButton));
        server.breakRoute("applypromo", 0);
        assertNull(shadowOf(promo).getNextStartedActivity());

        // Choosing code 1 switches the totals to the offer figures, which the screen prefixes with
        // "Rs." instead of "₹ ". That prefix is what the wait detects.
        click(row(promo, R.id.recyclerview_promocode, 1), R.id.radioButton);
        waitFor("the offer totals", () -> text(promo, R.id.textview_subTotal).startsWith("Rs."));
        // The same apply request, posted directly with Checked 'true', returns the offer totals
        // and message the screen must show.
        JSONObject offer = post(AppConfig.getApplyPromoCodeUrl(), "{UserId:'" + pref(PreferenceKeys.userIdKey)
                + "', Promocodeid:'" + codes.getJSONObject(1).getString("PromocodeId")
                + "', Checked:'true', ProviderId:'7', AppId:'device-1'}");
        assertEquals("Rs." + offer.getString("Offersubtotal"), text(promo, R.id.textview_subTotal));
        assertEquals("Rs." + offer.getString("Offergrandtotal"), text(promo, R.id.textview_grandTotal));
        assertEquals(offer.getString("message"), lastToast());

        // Direct delivery, with no saved address, leads to an empty list and passes "S" as the
        // delivery type.
        DeliveryAddressActivity delivery = toAddresses(R.id.radio_direct, 0);
        assertEquals("S", delivery.getIntent().getStringExtra("deliveryType"));
    }

    @Test
    public void deliveryAddressesAreListedAddedEditedDeletedAndPincodeChecked() throws Exception {
        // selectedAddressId is static on DeliveryAddressActivity, so it is cleared before checkout
        // to keep a choice made in an earlier test out of this one.
        DeliveryAddressActivity.selectedAddressId = null;
        checkout();
        String userId = pref(PreferenceKeys.userIdKey);
        JSONObject served = addAddress(userId, "Chennai", "600001");
        DeliveryAddressActivity delivery = toAddresses(R.id.radio_homeDelivery, 1);
        // A row reads the name, the first line, ",city,state - pincode" and "Ph: " with the
        // number, one per line. The state sent as id 1 shows by name.
        assertEquals("Asha\n1 Main Road\n,Chennai,Tamil Nadu - 600001\nPh: 9876543210",
                text(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address));

        // Continuing with no address chosen is refused and starts nothing.
        click(delivery, R.id.button_continue);
        assertEquals("Please select your delivery address", lastToast());
        assertNull(shadowOf(delivery).getNextStartedActivity());

        click(delivery, R.id.textview_addNewAddress);
        AddNewAddressActivity add = open(delivery, AddNewAddressActivity.class);
        Spinner states = add.findViewById(R.id.spinner_state);
        // Five spinner entries mean the state list has loaded.
        waitFor("the states", () -> states.getCount() == 5);
        // Each step sets one field and submits, expecting the message at the same index; a field
        // of 0 means none, so the empty form is submitted first. The email is tried malformed
        // before a valid one, and the state is still unchosen at the last step.
        int[] fields = {0, R.id.edittext_name, R.id.edittext_emailId, R.id.edittext_emailId, R.id.editext_phoneNumber,
                R.id.editext_address1, R.id.edittext_city};
        String[] values = {"", "Ravi", "ravi@", "ravi@mail.com", "9876500000", "4 Lake Road", "Pune"};
        String[] messages = {"Please enter your Name", "Please enter your email id", "Please enter the valid email id",
                "Please enter your phone number", "Please enter the address1", "Please enter the city",
                "Please select your state"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                ((EditText) add.findViewById(fields[i])).setText(values[i]);
            }
            click(add, R.id.button_submit);
            assertEquals(messages[i], lastToast());
        }
        // With position 4 chosen, the pincode is the only field still missing.
        states.setSelection(4);
        waitFor("the state", () -> true);
        click(add, R.id.button_submit);
        assertEquals("Please enter your pincode", lastToast());
        ((EditText) add.findViewById(R.id.editext_pincode)).setText("411001");
        click(add, R.id.button_submit);
        waitFor("the address to be added", add::isFinishing);
        // Once the form's result is handed back, the list should reach 2 rows with the new address
        // last.
        returnResult(add, delivery);
        waitFor("the new address", () -> list(delivery, R.id.recyclerview_addressList).getChildCount() == 2);
        assertEquals("Ravi\n4 Lake Road\n,Pune,Maharashtra - 411001\nPh: 9876500000",
                text(row(delivery, R.id.recyclerview_addressList, 1), R.id.radio_address));

        // Editing row 0 opens the same form filled from that address, including the state spinner
        // at position 1 for the address saved with state id 1.
        click(row(delivery, R.id.recyclerview_addressList, 0), R.id.image_edit);
        AddNewAddressActivity edit = open(delivery, AddNewAddressActivity.class);
        waitFor("the address form", () -> text(edit, R.id.edittext_name).equals("Asha"));
        assertEquals(served.getString("EmailId"), text(edit, R.id.edittext_emailId));
        assertEquals(served.getString("ContactNo"), text(edit, R.id.editext_phoneNumber));
        assertEquals(served.getString("Address1"), text(edit, R.id.editext_address1));
        assertEquals("Chennai", text(edit, R.id.edittext_city));
        assertEquals("600001", text(edit, R.id.editext_pincode));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_state)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.edittext_city)).setText("Madurai");
        // Only the city is changed. After the result is handed back, the row and the server's
        // first address must both show it.
        click(edit, R.id.button_submit);
        waitFor("the address to be saved", edit::isFinishing);
        returnResult(edit, delivery);
        waitFor("the changed address", () -> text(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address)
                .contains(",Madurai,"));
        assertEquals("Asha\n1 Main Road\n,Madurai,Tamil Nadu - 600001\nPh: 9876543210",
                text(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address));
        assertEquals("Madurai", post(AppConfig.getShippingAddressUrl(), "{UserId:'" + userId + "'}")
                .getJSONArray("Addresses").getJSONObject(0).getString("City"));

        // Choosing the second address and continuing runs the pincode check, which refuses 411001
        // and starts nothing.
        click(row(delivery, R.id.recyclerview_addressList, 1), R.id.radio_address);
        click(delivery, R.id.button_continue);
        waitFor("the pincode check", () -> lastToast().contains("411001"));
        assertEquals("Sorry, we do not deliver to pincode 411001", lastToast());
        assertNull(shadowOf(delivery).getNextStartedActivity());

        // Deleting that address leaves one row and toasts a confirmation.
        click(row(delivery, R.id.recyclerview_addressList, 1), R.id.image_delete);
        waitFor("the list without it", () -> list(delivery, R.id.recyclerview_addressList).getChildCount() == 1);
        assertEquals("Address deleted", lastToast());

        // With the first address the check passes and the summary opens. Its address id and the
        // booking type "H", matching home delivery, are stored.
        click(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address);
        click(delivery, R.id.button_continue);
        waitFor("the pincode check", () -> lastToast().contains("600001"));
        open(delivery, BookingSummaryActivity.class);
        assertEquals(served.getString("AddressId"), pref(PreferenceKeys.addressIdKey));
        assertEquals("H", pref(PreferenceKeys.bookingTypeKey));
    }

    @Test
    public void cartSaysWhenTheStoreFailsAndEmptiesOnAReplyWithoutLines() throws Exception {
        HomePageActivity home = startApp();
        addToCart("0", "106", "4", "1", 1);
        // A 500 from the cart route must end in a message when the cart opens; with 0 the next
        // open shows the one line.
        server.breakRoute("cart", 500);
        shadowOf(home).clickMenuItem(R.id.menu_cart);
        failsWithMessage(() -> open(home, CartActivity.class));
        server.breakRoute("cart", 0);
        CartActivity cart = openCart(home, 1);
        View plus = ((ViewGroup) row(cart, R.id.recyclerview_cartlist, 0).findViewById(R.id.number_button)).getChildAt(2);
        // A failing quantity change must leave the server's quantity at 1.
        server.breakRoute("cartquantity", 500);
        failsWithMessage(plus::performClick);
        assertEquals(1, cart().getJSONArray("productlist").getJSONObject(0).getInt("Quantity"));
        // Status 200 here answers without cart lines, and the screen must then show the no-item
        // text once the progress view hides.
        server.breakRoute("cartquantity", 200);
        plus.performClick();
        waitFor("the reply", () -> cart.findViewById(R.id.progressView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.textview_noItem).getVisibility());
    }

    @Test
    public void aSignedInUsersCartDeletesItsLinesAndKeepsOneDivider() throws Exception {
        HomePageActivity home = startApp();
        String userId = signIn("asha@mail.com");
        addToCart(userId, "106", "4", "1", 1);
        addToCart(userId, "107", "2", "2", 1);
        // Product 107 is added again but in size 1, which makes a third line rather than raising
        // the second.
        addToCart(userId, "107", "2", "1", 1);
        CartActivity cart = openCart(home, 3);
        // Deletes row 0 twice, waiting for 2 rows and then 1. rows copies the loop counter because
        // the lambda needs an effectively final value.
        for (int left = 2; left > 0; left--) {
            int rows = left;
            click(row(cart, R.id.recyclerview_cartlist, 0), R.id.image_delete);
            waitFor("the shorter cart", () -> list(cart, R.id.recyclerview_cartlist).getChildCount() == rows);
            assertEquals("Removed from your cart", lastToast());
        }
        assertCartShown(cart);
        // After two deletes the list must still hold exactly one item decoration, not one added
        // per reload.
        assertEquals(1, ((RecyclerView) list(cart, R.id.recyclerview_cartlist)).getItemDecorationCount());
    }

    @Test
    public void addressScreensAndTheSummarySayWhenTheStoreFailsAndSurviveRepliesWithoutData() throws Exception {
        checkout();
        String userId = pref(PreferenceKeys.userIdKey);
        addAddress(userId, "Chennai", "600001");
        // A 200 reply without addresses shows 0 rows even though one is saved. After the reset,
        // the real list has its 1 row.
        server.breakRoute("addresses", 200);
        toAddresses(R.id.radio_homeDelivery, 0);
        server.breakRoute("addresses", 0);
        DeliveryAddressActivity delivery = toAddresses(R.id.radio_homeDelivery, 1);

        click(delivery, R.id.textview_addNewAddress);
        AddNewAddressActivity add = open(delivery, AddNewAddressActivity.class);
        Spinner states = add.findViewById(R.id.spinner_state);
        waitFor("the states", () -> states.getCount() == 5);
        int[] fields = {R.id.edittext_name, R.id.edittext_emailId, R.id.editext_phoneNumber, R.id.editext_address1,
                R.id.edittext_city, R.id.editext_pincode};
        String[] values = {"Ravi", "ravi+home@my-mail.com", "9876500000", "4 Lake Road", "Pune", "411001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        states.setSelection(4);
        waitFor("the state", () -> true);
        // The submit button is expected to carry getCustomFont's typeface, which is the regular
        // one.
        assertEquals(FontUtils.getCustomFont(add), ((TextView) add.findViewById(R.id.button_submit)).getTypeface());
        // With the add route failing, submitting a complete form ends in a message and the form
        // stays open.
        server.breakRoute("addaddress", 500);
        failsWithMessage(() -> click(add, R.id.button_submit));
        assertFalse(add.isFinishing());

        // With states failing, the form still opens with a message. A submit with every text field
        // filled is then refused for the missing state.
        server.breakRoute("states", 500);
        click(delivery, R.id.textview_addNewAddress);
        AddNewAddressActivity stateless = failsWithMessage(() -> open(delivery, AddNewAddressActivity.class));
        assertNotEquals(View.VISIBLE, stateless.findViewById(R.id.progressView).getVisibility());
        for (int i = 0; i < fields.length; i++) {
            ((EditText) stateless.findViewById(fields[i])).setText(values[i]);
        }
        click(stateless, R.id.button_submit);
        assertEquals("Please select your state", lastToast());

        // A failing delete ends in a message. Then, with the address route answering without data,
        // a delete reloads to an empty list.
        server.breakRoute("deleteaddress", 500);
        failsWithMessage(() -> click(row(delivery, R.id.recyclerview_addressList, 0), R.id.image_delete));
        server.breakRoute("deleteaddress", 0);
        server.breakRoute("addresses", 200);
        click(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address);
        click(row(delivery, R.id.recyclerview_addressList, 0), R.id.image_delete);
        waitFor("the emptied list", () -> list(delivery, R.id.recyclerview_addressList).getChildCount() == 0);
        // The address was chosen before it was deleted, so continuing still checks pincode 600001.
        // A summary reply without data leaves the summary list empty.
        server.breakRoute("bookingsummary", 200);
        click(delivery, R.id.button_continue);
        waitFor("the pincode check", () -> lastToast().contains("600001"));
        BookingSummaryActivity summary = open(delivery, BookingSummaryActivity.class);
        waitFor("the reply", () -> summary.findViewById(R.id.progressView).getVisibility() == View.GONE);
        assertEquals(0, list(summary, R.id.recyclerview_summary).getChildCount());
    }

    @Test
    public void bookingSummaryShowsTheOrderAndPlacingItClosesTheChain() throws Exception {
        checkout();
        String userId = pref(PreferenceKeys.userIdKey);
        // A stored cart count of 2 shows as "Cart (2)" in the home menu, which must read plain
        // "Cart" once the order clears it.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), PreferenceKeys.cartCountKey, "2");
        assertEquals("Cart (2)", cartMenuTitle(home));
        JSONObject address = addAddress(userId, "Chennai", "600002");
        click(row(promo, R.id.recyclerview_promocode, 1), R.id.radioButton);
        waitFor("the offer totals", () -> text(promo, R.id.textview_subTotal).startsWith("Rs."));
        // substring(3) drops the "Rs." prefix, so a subtotal shown as "Rs.850" keeps "850" for
        // comparing with the summary.
        String offerSubtotal = text(promo, R.id.textview_subTotal).substring(3);
        DeliveryAddressActivity delivery = toAddresses(R.id.radio_homeDelivery, 1);
        click(row(delivery, R.id.recyclerview_addressList, 0), R.id.radio_address);
        click(delivery, R.id.button_continue);
        waitFor("the pincode check", () -> lastToast().contains("600002"));
        BookingSummaryActivity summary = open(delivery, BookingSummaryActivity.class);
        waitFor("the summary", () -> list(summary, R.id.recyclerview_summary).getChildCount() == 2);

        // The cart-by-info reply for this user and address supplies every expected figure on the
        // summary.
        JSONObject reply = post(AppConfig.getCartByInfoUrl(), "{UserId:'" + userId + "', AddressId:'"
                + address.getString("AddressId") + "'}");
        // The address shows as the first line, city and pincode joined by commas with no spaces.
        assertEquals("1 Main Road,Chennai,600002", text(summary, R.id.textView_address));
        // The summary subtotal must match both the offer figure the promo screen showed and the
        // server's figure.
        assertEquals("₹ " + offerSubtotal, text(summary, R.id.textview_subTotal));
        assertEquals("₹ " + reply.getString("Offersubtotal"), text(summary, R.id.textview_subTotal));
        assertEquals("₹ " + reply.getString("TotalTaxAmount"), text(summary, R.id.textview_taxAmount));
        assertEquals("₹ " + reply.getString("TotalDeliverycharge"), text(summary, R.id.textview_deliveryCharge));
        assertEquals("₹ " + reply.getString("Offergrandtotal"), text(summary, R.id.textview_grandTotal));
        JSONArray products = reply.getJSONArray("productlist");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            View row = row(summary, R.id.recyclerview_summary, i);
            assertEquals(product.getString("ProductName"), text(row, R.id.textview_productName));
            assertEquals(product.getString("Quantity"), text(row, R.id.textview_qty));
            assertEquals("₹ " + product.getString("TaxAmount"), text(row, R.id.textview_tax));
            assertEquals("₹ " + product.getString("TotalPrice"), text(row, R.id.textview_amount));
        }

        // Placing the order closes the summary, clears the stored cart count and leaves the server
        // cart with no lines.
        click(summary, R.id.textview_placeOrder);
        waitFor("the order", summary::isFinishing);
        assertTrue(lastToast().startsWith("Your order is placed"));
        assertNull(pref(PreferenceKeys.cartCountKey));
        assertEquals(0, cart().getJSONArray("productlist").length());
        // Walks up the chain of summary, address list, promo and cart. Each screen must carry
        // result code 4 with the value "booking", and handing that to its parent must finish the
        // parent too.
        Activity child = summary;
        for (Activity parent : new Activity[] {delivery, promo, cart}) {
            assertEquals(4, shadowOf(child).getResultCode());
            assertEquals("booking", shadowOf(child).getResultIntent().getStringExtra("value"));
            returnResult(child, parent);
            assertTrue(parent + " closes", parent.isFinishing());
            child = parent;
        }
        assertEquals(4, shadowOf(cart).getResultCode());
        assertEquals("booking", shadowOf(cart).getResultIntent().getStringExtra("value"));
        assertEquals("Cart", cartMenuTitle(home));
    }
}
