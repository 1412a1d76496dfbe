/*
 * Robolectric tests of the order history, order details, review and filter screens. Each test
 * signs a user in or searches from home, builds store data by posting straight to the AppConfig
 * endpoints, then drives the screens and compares what they show with what the same endpoints
 * return. The userId field is shared by placeOrder and orders, so signIn must set it first.
 * breakRoute makes one route fail with a status for a step; the later steps pass 0 to reach the
 * route normally again.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.net.clothingapp.Activity.FilterActivity;
import app.net.clothingapp.Activity.InsertReviewRatingActivity;
import app.net.clothingapp.Activity.OrderDetailsActivity;
import app.net.clothingapp.Activity.OrderHistoryActivity;
import app.net.clothingapp.Activity.ProductListActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.utils.FontUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrdersTest extends StoreTestCase {
    private String userId;

    /** Puts two lines in the user's cart, adds an address and places the order; returns the booking id. */
    private String placeOrder() throws Exception {
        // The two lines differ in product, colour and size, so the history row counts 2 items
        // although 3 units are ordered.
        post(AppConfig.getAddToCartUrl(), "{productid:'101', UserId:'" + userId
                + "', AppId:'device-1', quantity:2, ColorId:'1', SizeId:'2'}");
        post(AppConfig.getAddToCartUrl(), "{productid:'105', UserId:'" + userId
                + "', AppId:'device-1', quantity:1, ColorId:'3', SizeId:'1'}");
        post(AppConfig.getInsertShippingAddressUrl(), "{UserId:'" + userId + "', Name:'Asha', ContactNo:'9876543210',"
                + " EmailId:'asha@example.com', Address1:'1 Main Road', Address2:'Adyar', City:'Chennai', StateId:'1',"
                + " CountryId:'1', Pincode:'600001'}");
        // The address id is read back from the address list, taking the first address listed.
        String addressId = post(AppConfig.getShippingAddressUrl(), "{UserId:'" + userId + "'}")
                .getJSONArray("Addresses").getJSONObject(0).getString("AddressId");
        post(AppConfig.getCompleteBookingUrl(), "{UserId:'" + userId + "', AddressId:'" + addressId
                + "', BookingType:'Cash on delivery'}");
        // Index 0 of the history is taken as the new order; the review test relies on this with
        // two orders, where the first id later sits in row 1, so newer orders come first.
        return orders().getJSONObject(0).getString("BookingId");
    }

    private JSONArray orders() throws Exception {
        return post(AppConfig.getOrderHistoryUrl(), "{UserId:'" + userId + "'}").getJSONArray("BookingList");
    }

    /** Home -> account menu -> the order-history row. */
    private static OrderHistoryActivity openOrders(HomePageActivity home) {
        shadowOf(home).clickMenuItem(R.id.menu_account);
        waitFor("the account menu", () -> home.findViewById(R.id.recyclerview_userDetailsList) != null);
        // Index 2 of the account menu list is the row tapped to open order history.
        tap(home.findViewById(R.id.recyclerview_userDetailsList), 2);
        OrderHistoryActivity history = open(home, OrderHistoryActivity.class);
        // Waits for the progress view to go rather than for rows, because an empty history shows
        // no rows.
        waitFor("the orders", () -> history.findViewById(R.id.progressView).getVisibility() == View.GONE);
        return history;
    }

    /** Taps an order and creates its details screen, keeping the controller to pause and resume it. */
    private static ActivityController<OrderDetailsActivity> openDetails(OrderHistoryActivity history, int row) {
        ((ViewGroup) history.findViewById(R.id.recyclerview_orderList)).getChildAt(row).performClick();
        // The click only records an intent, so the test checks its target and builds the activity
        // from that same intent; setup takes it through create, start and resume.
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OrderDetailsActivity> details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        View list = details.get().findViewById(R.id.recyclerview_orderDetailsList);
        // The details count as loaded only once the list has a row and the progress view is gone.
        waitFor("the order details", () -> ((ViewGroup) list).getChildCount() > 0
                && details.get().findViewById(R.id.progressView).getVisibility() == View.GONE);
        return details;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Turns a server date of month/day/year with 12-hour time and an AM/PM marker into day-month
     * name-year; parsing is pinned to Locale.US so the marker reads in English, while the output
     * uses the default locale, which the first test sets to Korean.
     */
    private static String day(String serverDate) throws Exception {
        return new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(serverDate));
    }

    @Test
    public void orderHistoryListsOrdersAndDetailsShowProductsAndAmounts() throws Exception {
        // Korean is set before the app starts so the date columns are checked under a non-English
        // default; US is put back at the end.
        Locale.setDefault(Locale.KOREA);
        HomePageActivity home = startApp();
        userId = signIn("asha@example.com");
        OrderHistoryActivity empty = openOrders(home);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textview_noItem).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview_orderList).getVisibility());

        String bookingId = placeOrder();
        JSONObject order = orders().getJSONObject(0);
        // Home still shows the account menu from openOrders, so its order-history row is tapped
        // again directly.
        tap(home.findViewById(R.id.recyclerview_userDetailsList), 2);
        OrderHistoryActivity history = open(home, OrderHistoryActivity.class);
        ViewGroup list = history.findViewById(R.id.recyclerview_orderList);
        waitFor("the orders", () -> list.getChildCount() > 0);
        assertEquals(View.GONE, history.findViewById(R.id.textview_noItem).getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // Expected values come from the history reply: the id prefixed with TXN, a count of 2 cart
        // lines, the amount after a rupee sign and a space, and the address parts joined by commas
        // without spaces.
        assertEquals("TXN" + bookingId, text(row.findViewById(R.id.textview_transactionId)));
        assertEquals("2", text(row.findViewById(R.id.textview_totalItems)));
        assertEquals("\u20B9 " + order.getString("BookingAmount"), text(row.findViewById(R.id.textview_grandTotal)));
        assertEquals("Cash on delivery", text(row.findViewById(R.id.textview_bookingType)));
        assertEquals(day(order.getString("DeliveryDate")), text(row.findViewById(R.id.textview_date)));
        assertEquals("1 Main Road,Adyar,Chennai,600001", text(row.findViewById(R.id.textview_deliveryAddress)));

        // With the details route answering 500, opening the details screen must end in a failure
        // message; status 0 then lets the route answer for openDetails.
        server.breakRoute("orderdetails", 500);
        row.performClick();
        failsWithMessage(() -> open(history, OrderDetailsActivity.class));
        server.breakRoute("orderdetails", 0);
        Activity details = openDetails(history, 0).get();
        JSONObject expected = post(AppConfig.getOrderHistoryDetailsUrl(), "{UserId:'" + userId + "', BookingId:'"
                + bookingId + "'}");
        assertEquals("\u20B9 " + expected.getString("Subtotal"), text(details.findViewById(R.id.textview_subTotal)));
        assertEquals("\u20B9 " + expected.getString("TotalTax"), text(details.findViewById(R.id.textview_totalTax)));
        assertEquals("\u20B9 " + expected.getString("Deliverycharge"), text(details.findViewById(R.id.textview_deliveryCharge)));
        assertEquals("\u20B9 " + expected.getString("GrandTotal"), text(details.findViewById(R.id.textview_grandTotal)));
        ViewGroup products = details.findViewById(R.id.recyclerview_orderDetailsList);
        JSONArray lines = expected.getJSONArray("Products");
        assertEquals(lines.length(), products.getChildCount());
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            View product = products.getChildAt(i);
            // Each product row's texts, in child order and each ending in a newline, must match
            // name, colour, size, quantity, price, formatted delivery date and the review link
            // label once the image placeholder entry is removed.
            assertEquals(line.getString("Productname") + "\nColor- " + line.getString("ColorName") + "\nSize- "
                    + line.getString("Size") + "\nQty- " + line.getString("Quantity") + "\n\u20B9 " + line.getString("TotalPrice")
                    + "\nDelivery Date - " + day(line.getString("DeliveryDate")) + "\nRate and Review\n",
                    texts(product).replace("[image]\n", ""));
        }
        // Destroying the history screen through the instrumentation must clear its static
        // currentActivity reference.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(history);
        assertNull(OrderHistoryActivity.currentActivity);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void reviewNeedsStarsAndTextThenIsStoredAndItsButtonGoes() throws Exception {
        HomePageActivity home = startApp();
        userId = signIn("asha@example.com");
        // Two orders are placed; openDetails opens row 1, which the next assert ties to the first
        // order.
        String first = placeOrder();
        placeOrder();
        ActivityController<OrderDetailsActivity> details = openDetails(openOrders(home), 1);
        assertEquals(first, details.get().getIntent().getStringExtra("bookingId"));
        ViewGroup products = details.get().findViewById(R.id.recyclerview_orderDetailsList);
        String name = text(products.getChildAt(0).findViewById(R.id.textview_name));
        // Product row 0 opens the review screen, which must show the same product name.
        products.getChildAt(0).findViewById(R.id.textview_giveReviewRating).performClick();
        InsertReviewRatingActivity review = open(details.get(), InsertReviewRatingActivity.class);
        assertEquals(name, text(review.findViewById(R.id.textview_name)));

        View submit = review.findViewById(R.id.button_submit);
        assertEquals(FontUtils.getBoldTypeface(review), ((TextView) submit).getTypeface());
        // Submit checks the rating before the text: with neither set the toast asks for stars, and
        // with four stars but no text it asks for the review, while the screen stays open.
        submit.performClick();
        assertEquals("Please select a star rating", lastToast());
        ((RatingBar) review.findViewById(R.id.ratingbar)).setRating(4);
        submit.performClick();
        assertEquals("Please enter your review", lastToast());
        assertFalse(review.isFinishing());

        ((EditText) review.findViewById(R.id.editext_review)).setText("Fits well");
        // A 500 from the review route must raise a message and leave the screen open; status 0
        // lets the next submit reach the route.
        server.breakRoute("addreview", 500);
        failsWithMessage(submit::performClick);
        assertFalse(review.isFinishing());
        server.breakRoute("addreview", 0);
        submit.performClick();
        waitFor("the review to be stored", review::isFinishing);
        assertEquals("Thank you for your review", lastToast());
        // The stored review is read from product 101's list, the product of the first cart line;
        // "Decription" is the key as the reply spells it.
        JSONObject stored = post(AppConfig.getReviewListUrl(), "{ProductId:'101'}").getJSONArray("Reviews").getJSONObject(0);
        assertEquals("Asha", stored.getString("CustomerName"));
        assertEquals(4.0, stored.getDouble("Reviews"), 0);
        assertEquals("Fits well", stored.getString("Decription"));

        // Pausing and resuming must reload the details, after which only the reviewed product's
        // link is hidden and the other product's link stays visible.
        details.pause().resume();
        waitFor("the reloaded details", () -> products.getChildAt(0).findViewById(R.id.textview_giveReviewRating)
                .getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, products.getChildAt(1).findViewById(R.id.textview_giveReviewRating).getVisibility());
        // Destroying through the controller must clear the static activeInstance reference.
        details.pause().stop().destroy();
        assertNull(OrderDetailsActivity.activeInstance);
    }

    /** Home -> search "Shirt" -> product list -> filter button. */
    private static FilterActivity openFilter(ProductListActivity productList) {
        productList.findViewById(R.id.button_filter).performClick();
        FilterActivity filter = open(productList, FilterActivity.class);
        waitFor("the filter data", () -> ((ViewGroup) filter.findViewById(R.id.recyclerview_color)).getChildCount() > 0);
        return filter;
    }

    /**
     * Clicks every checkbox whose label equals name; calling it twice with one name clicks it
     * again and unticks it, which the filter test does for Navy.
     */
    private static void check(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkbox_name);
            if (box.getText().toString().equals(name))
                box.performClick();
        }
    }

    /** Drags a thumb of the seek bar from one fraction of its track to another. */
    private static void drag(View bar, double from, double to) {
        // The thumb radius is 12 dp in pixels and the track is the width less a radius at each
        // end, so fraction f lands at radius + f × track; at density 1 on a 300-pixel bar, track
        // is 276, giving x = 288 for 1 and 150 for 0.5.
        float radius = 12 * bar.getResources().getDisplayMetrics().density, track = bar.getWidth() - 2 * radius;
        float y = bar.getHeight() / 2f;
        // Down, move and up share one down time, are spaced 50 ms apart and run along the bar's
        // vertical centre, forming one drag.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (radius + from * track), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (float) (radius + to * track), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, (float) (radius + to * track), y, 0));
    }

    @Test
    public void filterLoadsFoldsClearsAndReturnsTheChosenFilter() throws Exception {
        HomePageActivity home = startApp();
        EditText search = home.findViewById(R.id.edittext_search);
        search.setText("Shirt");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity productList = open(home, ProductListActivity.class);
        // With the filter route at 500, opening the filter must fail with a message, and the
        // failed screen must not leave its progress view showing.
        server.breakRoute("filterlist", 500);
        productList.findViewById(R.id.button_filter).performClick();
        FilterActivity failed = failsWithMessage(() -> open(productList, FilterActivity.class));
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.progressView).getVisibility());
        server.breakRoute("filterlist", 0);

        FilterActivity filter = openFilter(productList);
        JSONObject data = post(AppConfig.getFilterListUrl(), "{}");
        int min = (int) data.getDouble("Minvalue"), max = (int) data.getDouble("MaxValue");
        assertEquals(String.valueOf(min), text(filter.findViewById(R.id.textview_minValue)));
        assertEquals(String.valueOf(max), text(filter.findViewById(R.id.textview_maxValue)));
        // Each size and colour name is followed by a newline to match the joined texts of the two
        // lists.
        StringBuilder sizes = new StringBuilder(), colors = new StringBuilder();
        for (int i = 0; i < data.getJSONArray("Psize").length(); i++) {
            sizes.append(data.getJSONArray("Psize").getJSONObject(i).getString("size")).append('\n');
        }
        for (int i = 0; i < data.getJSONArray("PColor").length(); i++) {
            colors.append(data.getJSONArray("PColor").getJSONObject(i).getString("ColorName")).append('\n');
        }
        assertEquals(sizes.toString(), texts(filter.findViewById(R.id.recyclerview_size)));
        assertEquals(colors.toString(), texts(filter.findViewById(R.id.recyclerview_color)));

        // Each pair is a section header and its body; every body starts expanded and a header
        // click hides then shows it.
        int[][] sections = {{R.id.layout_size, R.id.expandableLayout_size}, {R.id.layout_color, R.id.expandableLayout_color},
                {R.id.layout_price, R.id.expandableLayout_price}};
        for (int[] section : sections) {
            View header = filter.findViewById(section[0]), body = filter.findViewById(section[1]);
            assertEquals(View.VISIBLE, body.getVisibility());
            header.performClick();
            assertEquals(View.GONE, body.getVisibility());
            header.performClick();
            assertEquals(View.VISIBLE, body.getVisibility());
        }

        // Clear all finishes with result code 2 and the string "clear" in jsonObjectFilter instead
        // of a filter object.
        filter.findViewById(R.id.textview_clearAll).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(2, shadowOf(filter).getResultCode());
        assertEquals("clear", shadowOf(filter).getResultIntent().getStringExtra("jsonObjectFilter"));

        filter = openFilter(productList);
        // Size L and White end up ticked; Navy is clicked twice and so ends unticked.
        check(filter.findViewById(R.id.recyclerview_size), "L");
        check(filter.findViewById(R.id.recyclerview_color), "White");
        check(filter.findViewById(R.id.recyclerview_color), "Navy");
        check(filter.findViewById(R.id.recyclerview_color), "Navy");
        // Dragging from 1 to 0.5 moves the upper thumb to mid-track, so MaxValue must be min plus
        // half the range, rounded; for min 100 and max 2000 that is 1050, while Minvalue stays at
        // min.
        drag(filter.findViewById(R.id.rangeSeekbar), 1, 0.5);
        filter.findViewById(R.id.button_submit).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(2, shadowOf(filter).getResultCode());
        JSONObject chosen = new JSONObject(shadowOf(filter).getResultIntent().getStringExtra("jsonObjectFilter"));
        // L and White come back as sizeid 3 and ColorID 1, each array holding one object.
        assertEquals("[{\"sizeid\":\"3\"}]", chosen.getJSONArray("Psize").toString());
        assertEquals("[{\"ColorID\":\"1\"}]", chosen.getJSONArray("PColor").toString());
        assertEquals(min, chosen.getInt("Minvalue"));
        assertEquals(Math.round(min + 0.5 * (max - min)), chosen.getInt("MaxValue"));
    }
}
