/*
 * Drives the shopping screens under Robolectric against the store server that StoreTestCase
 * starts, and checks each screen against replies fetched straight from that server with post. Each
 * test starts at the home screen with startApp and moves forward by clicking or tapping views. It
 * builds each started activity with open, then idles the main looper with waitFor until the rows
 * match the server's data. column and names turn list rows and JSON arrays into string lists so
 * the two can be compared in order. openProduct chains search, awaitProducts and a row click to
 * reach a product's details, and results travel back down the activity stack only through
 * returnResult.
 */
package app.net.clothingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.net.clothingapp.Activity.CartActivity;
import app.net.clothingapp.Activity.FilterActivity;
import app.net.clothingapp.Activity.ProductDetailsActivity;
import app.net.clothingapp.Activity.ProductListActivity;
import app.net.clothingapp.Activity.SubCategoryActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.Login.LoginActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.utils.PreferenceUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Offers, categories, product lists (sub-category, offer, search, filter) and product details. */
public class ShoppingTest extends StoreTestCase {

    /** The text of the view with this id in each row of a list. */
    static List<String> column(View list, int id) {
        // Reads only the rows currently attached as children, so for a RecyclerView it sees the
        // laid-out rows rather than the whole adapter.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Every row must hold a TextView with the id; a row without one makes findViewById
            // return null and the call throw.
            out.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The values at key of each object in a reply's array. */
    static List<String> names(JSONObject reply, String array, String key) {
        List<String> out = new ArrayList<>();
        // optJSONArray returns null when the key is absent or not an array, so such a reply makes
        // the loop throw instead of giving an empty list.
        JSONArray items = reply.optJSONArray(array);
        for (int i = 0; i < items.length(); i++) {
            // A missing key still adds an entry, which keeps positions aligned with the rows being
            // compared.
            out.add(items.optJSONObject(i).optString(key));
        }
        return out;
    }

    /**
     * Images are compared by their top-left pixel only, and the view's drawable must be a
     * BitmapDrawable or the cast throws.
     */
    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Downloads and decodes the image at the URL so its top-left pixel can be set against the one
     * the app displays.
     */
    static int pixel(String url) throws Exception {
        return BitmapFactory.decodeStream(new URL(url).openStream()).getPixel(0, 0);
    }

    /** Waits for a product list to show the products of the stand-in's reply, and returns their names. */
    static List<String> awaitProducts(Activity list, JSONObject reply) {
        // The expected names come from the reply's productlist array in order, so the wait passes
        // only when the list shows the same products, in the same order, with nothing extra.
        List<String> expected = names(reply, "productlist", "ProductName");
        View rows = list.findViewById(R.id.recyclerview_productList);
        // Visibility is part of the condition, so an empty expected list passes only if the list
        // is visible and empty, not hidden as in the no-match case.
        waitFor("the products " + expected, () -> rows.getVisibility() == View.VISIBLE && column(rows, R.id.textview_title).equals(expected));
        return expected;
    }

    /**
     * Typing the words and firing the IME search action is what makes the home screen open the
     * product list, and the started intent must carry from set to search.
     */
    static ProductListActivity search(HomePageActivity home, String words) {
        EditText field = home.findViewById(R.id.edittext_search);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity list = open(home, ProductListActivity.class);
        assertEquals("search", list.getIntent().getStringExtra("from"));
        return list;
    }

    /** Searches for the words, taps the first product found and waits for its details. */
    static ActivityController<ProductDetailsActivity> openProduct(HomePageActivity home, String words) {
        ProductListActivity list = search(home, words);
        // The expected products come from the same search request body the app is checked against,
        // with the words placed inside a JSON string.
        awaitProducts(list, post(AppConfig.getSearchProductUrl(), "{Search:'" + words + "'}"));
        ((ViewGroup) list.findViewById(R.id.recyclerview_productList)).getChildAt(0).performClick();
        // Under Robolectric a click only records the started intent, so the test checks its target
        // and builds the details screen from that same intent, keeping whatever extras the row put
        // in it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProductDetailsActivity> details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
        ViewGroup sizes = details.get().findViewById(R.id.recyclerview_size);
        // The size list filling in is taken as the sign that the product's details reply has
        // arrived and been bound.
        waitFor("the product's details", () -> sizes.getChildCount() > 0);
        return details;
    }

    @Test
    public void offersAndCategoriesShowOnlyWhileTheStoreAcceptsOrders() {
        HomePageActivity home = startApp();
        // The offer count is fetched with provider id 7, the id the app stores at start, and the
        // list must reach exactly that count.
        int offers = post(AppConfig.getOfferListUrl(), "{ProviderId:'7'}").optJSONArray("ListOffer").length();
        ViewGroup list = home.findViewById(R.id.recyclerview_offersList);
        waitFor("the offers", () -> list.getChildCount() == offers);
        assertTrue(offers > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each offer row must show exactly one image and no visible text, so the whole list reads
        // as one [image] line per offer.
        waitFor("the offer images", () -> texts(list).equals("[image]\n".repeat(offers)));

        // The server stops accepting orders, and the change shows only on a fresh home fragment,
        // so the test reopens home from the menu and waits for an offers list that is a different
        // view from the old one.
        server.acceptOrders("N");
        shadowOf(home).clickMenuItem(R.id.menu_home);
        waitFor("the new home fragment", () -> home.findViewById(R.id.recyclerview_offersList) != null
                && home.findViewById(R.id.recyclerview_offersList) != list);
        View hidden = home.findViewById(R.id.recyclerview_offersList);
        // The new list stays in the layout but is hidden with GONE; the shop tab's category list
        // is checked for the same state.
        waitFor("the offers hidden", () -> hidden.getVisibility() == View.GONE);
        shadowOf(home).clickMenuItem(R.id.menu_shop);
        waitFor("the categories hidden", () -> home.findViewById(R.id.recyclerview_categoryList) != null
                && home.findViewById(R.id.recyclerview_categoryList).getVisibility() == View.GONE);
    }

    @Test
    public void anOfferOpensItsProducts() {
        HomePageActivity home = startApp();
        ViewGroup offers = home.findViewById(R.id.recyclerview_offersList);
        waitFor("the offers", () -> offers.getChildCount() > 1);
        // Row 1 rather than row 0 is clicked, so the offer id read from index 1 of the same reply
        // proves the clicked position is what the app sends.
        offers.getChildAt(1).performClick();
        ProductListActivity list = open(home, ProductListActivity.class);
        String offerId = post(AppConfig.getOfferListUrl(), "{ProviderId:'7'}").optJSONArray("ListOffer").optJSONObject(1).optString("OfferId");
        JSONObject reply = post(AppConfig.getOfferProductListUrl(), "{OfferId:'" + offerId + "'}");
        List<String> shown = awaitProducts(list, reply);
        // The offer's products must be a non-empty list shorter than the full product list from an
        // empty request, which shows the list is limited to the offer.
        assertTrue(shown.size() > 0 && shown.size() < post(AppConfig.getProductListUrl(), "{}").optJSONArray("productlist").length());
    }

    @Test
    public void shopListsCategoriesThatOpenSubCategoriesAndOffersThatOpenProducts() {
        HomePageActivity home = startApp();
        shadowOf(home).clickMenuItem(R.id.menu_shop);
        JSONObject categories = post(AppConfig.getUserCategoryUrl(), "{ProviderId:'7'}");
        // Category names must match the reply's category array in order before row 1 is clicked,
        // since that row is then paired with the CategoryId at index 1.
        waitFor("the categories", () -> home.findViewById(R.id.recyclerview_categoryList) != null
                && column(home.findViewById(R.id.recyclerview_categoryList), R.id.list_name)
                .equals(names(categories, "category", "CategoryName")));
        ((ViewGroup) home.findViewById(R.id.recyclerview_categoryList)).getChildAt(1).performClick();
        // Clicking a category must start the sub-category screen.
        SubCategoryActivity sub = open(home, SubCategoryActivity.class);

        String categoryId = names(categories, "category", "CategoryId").get(1);
        JSONObject reply = post(AppConfig.getUserSubCategoryUrl(), "{CategoryId:'" + categoryId + "'}");
        View subs = sub.findViewById(R.id.recyclerview_subCategoryList), offers = sub.findViewById(R.id.recyclerview_offerList);
        // Sub-categories and the category's offers come from one reply; only the sub-category list
        // is polled, and the offers assertion runs right after it with no wait of its own.
        waitFor("the sub-categories", () -> column(subs, R.id.textview_categoryName).equals(names(reply, "subcategory", "SubCategoryName")));
        assertEquals(names(reply, "ListOffer", "OfferName"), column(offers, R.id.list_name));
        assertTrue(column(offers, R.id.list_name).size() > 0);

        // Sub-category rows are reached with the touch gesture from tap, while offer rows further
        // down are clicked directly with performClick.
        tap(subs, 1);
        ProductListActivity products = open(sub, ProductListActivity.class);
        String subId = names(reply, "subcategory", "SubCategoryId").get(1);
        // Sub-category row 1 maps to the SubCategoryId at index 1, whose product list must not be
        // empty.
        assertFalse(awaitProducts(products, post(AppConfig.getProductListUrl(), "{SubCategoryId:'" + subId + "'}")).isEmpty());

        ((ViewGroup) offers).getChildAt(0).performClick();
        ProductListActivity offerProducts = open(sub, ProductListActivity.class);
        String offerId = names(reply, "ListOffer", "OfferId").get(0);
        // Offer row 0 maps to the OfferId at index 0 of the same reply, and its products must not
        // be empty.
        assertFalse(awaitProducts(offerProducts, post(AppConfig.getOfferProductListUrl(), "{OfferId:'" + offerId + "'}")).isEmpty());

        // an order placed further on closes the product list and the sub-categories, passing "booking" up
        ((ViewGroup) offerProducts.findViewById(R.id.recyclerview_productList)).getChildAt(0).performClick();
        ProductDetailsActivity details = open(offerProducts, ProductDetailsActivity.class);
        // Robolectric does not deliver results itself, so returnResult hands them down one level
        // at a time; each screen must finish in turn, and sub must still end with result code 4.
        details.setResult(4, new Intent().putExtra("value", "booking"));
        returnResult(details, offerProducts);
        assertTrue(offerProducts.isFinishing());
        returnResult(offerProducts, sub);
        assertTrue(sub.isFinishing());
        assertEquals(4, shadowOf(sub).getResultCode());
    }

    @Test
    public void searchListsOnlyTheMatchingProductsOrTheNoItemText() throws Exception {
        HomePageActivity home = startApp();
        // Searching for shirt must show fewer products than an empty search, and every shown name
        // must contain shirt, ignoring case.
        ProductListActivity list = search(home, "shirt");
        JSONObject reply = post(AppConfig.getSearchProductUrl(), "{Search:'shirt'}");
        List<String> shown = awaitProducts(list, reply);
        assertTrue(shown.size() < post(AppConfig.getSearchProductUrl(), "{}").optJSONArray("productlist").length());
        ViewGroup rows = list.findViewById(R.id.recyclerview_productList);
        for (int i = 0; i < shown.size(); i++) {
            assertTrue(shown.get(i), shown.get(i).toLowerCase().contains("shirt"));
            JSONObject product = reply.optJSONArray("productlist").getJSONObject(i);
            TextView offer = rows.getChildAt(i).findViewById(R.id.textview_offerPrice);
            // An OfferPrice of exactly the string 0.0 means no offer, and the row's offer text is
            // GONE; otherwise it reads the rupee sign plus the price, so an OfferPrice of 499.0
            // shows ₹499.0, and the original price always shows with the same prefix.
            boolean hasOffer = !product.getString("OfferPrice").equals("0.0");
            assertEquals(hasOffer ? View.VISIBLE : View.GONE, offer.getVisibility());
            if (hasOffer)
                assertEquals("\u20B9" + product.getString("OfferPrice"), offer.getText().toString());
            assertEquals("\u20B9" + product.getString("Price"), column(rows, R.id.textview_original).get(i));
        }

        // A word with no matching product must leave the list hidden and show the no-item text in
        // its place.
        ProductListActivity none = search(home, "raincoat");
        waitFor("the no-item text", () -> none.findViewById(R.id.textview_noItem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerview_productList).getVisibility());
    }

    @Test
    public void aFilterNarrowsTheListAndClearRestoresIt() throws Exception {
        HomePageActivity home = startApp();
        ProductListActivity list = search(home, "shirt");
        // The unfiltered search results are kept so the narrowed and cleared lists can be compared
        // with them.
        List<String> all = awaitProducts(list, post(AppConfig.getSearchProductUrl(), "{Search:'shirt'}"));

        // The filter comes back as the chooser's result under jsonObjectFilter with result code 2:
        // size id 3, no colours and prices from 0 to 5000.
        String filter = "{\"Psize\":[{\"sizeid\":\"3\"}],\"PColor\":[],\"Minvalue\":0,\"MaxValue\":5000}";
        list.findViewById(R.id.button_filter).performClick();
        FilterActivity chooser = open(list, FilterActivity.class);
        chooser.setResult(2, new Intent().putExtra("jsonObjectFilter", filter));
        chooser.finish();
        returnResult(chooser, list);
        // The expected narrowed list is the submit-filter reply for the same filter plus the
        // Search key, so the app must keep the search words when it applies a filter.
        JSONObject filtered = post(AppConfig.getSubmitFilterUrl(), new JSONObject(filter).put("Search", "shirt").toString());
        List<String> narrowed = awaitProducts(list, filtered);
        // The filter must remove some products but not all of them.
        assertTrue(narrowed.size() > 0 && narrowed.size() < all.size());

        list.findViewById(R.id.button_filter).performClick();
        FilterActivity again = open(list, FilterActivity.class);
        // Clear all sets whatever result FilterActivity gives it, and the list must then return to
        // exactly the unfiltered search results in the same order.
        again.findViewById(R.id.textview_clearAll).performClick();
        returnResult(again, list);
        assertEquals(all, awaitProducts(list, post(AppConfig.getSearchProductUrl(), "{Search:'shirt'}")));
    }

    @Test
    public void productDetailsShowItsDetailsSpecificationsSizesColoursAndReviews() throws Exception {
        HomePageActivity home = startApp();
        String userId = signIn("asha@example.com");
        // A review by a signed-in user is posted for product 101 first, so the details screen has
        // exactly one review to show.
        post(AppConfig.getInsertReviewsUrl(), "{CustomerId:'" + userId + "', ProductId:'101', Reviews:'3.0', Decription:'Fits well'}");
        // The first search hit for oxford is expected to be product 101, which the details request
        // below relies on.
        ProductDetailsActivity details = openProduct(home, "oxford").get();

        JSONObject product = post(AppConfig.getProductDetailsUrl(), "{ProductId:'101'}");
        assertEquals(product.getString("ProductName"), ((TextView) details.findViewById(R.id.textview_name)).getText().toString());
        assertEquals("\u20B9" + product.getString("OfferPrice"), ((TextView) details.findViewById(R.id.textview_offerPrice)).getText().toString());
        assertEquals("\u20B9" + product.getString("Price"), ((TextView) details.findViewById(R.id.textview_original)).getText().toString());
        // The rating bar must match Ratings within 0.01, allowing for float rounding.
        assertEquals(product.getDouble("Ratings"), ((RatingBar) details.findViewById(R.id.ratingbar)).getRating(), 0.01);
        View specs = details.findViewById(R.id.recyclerview_specification);
        // Specifications are checked row by row, headers and values each in the reply's order.
        assertEquals(names(product, "Specification", "Header"), column(specs, R.id.textview_header));
        assertEquals(names(product, "Specification", "Value"), column(specs, R.id.textview_value));
        assertEquals(names(product, "Psize", "size"), column(details.findViewById(R.id.recyclerview_size), R.id.textview_size));
        ViewGroup colors = details.findViewById(R.id.recyclerview_color);
        List<String> codes = names(product, "PColor", "ColorCode");
        assertEquals(codes.size(), colors.getChildCount());
        // Each colour row's swatch background must be a ColorDrawable of its parsed ColorCode, in
        // the reply's order.
        for (int i = 0; i < codes.size(); i++) {
            assertEquals(Color.parseColor(codes.get(i)),
                    ((ColorDrawable) colors.getChildAt(i).findViewById(R.id.textview_color).getBackground()).getColor());
        }

        JSONObject reviews = post(AppConfig.getReviewListUrl(), "{ProductId:'101'}");
        ViewGroup reviewList = details.findViewById(R.id.recyclerview_reviews);
        // Exactly one row is awaited, the review posted at the start of the test.
        waitFor("the review", () -> reviewList.getChildCount() == 1);
        // The reviewer's name shows after a By prefix.
        assertEquals(List.of("By " + names(reviews, "Reviews", "CustomerName").get(0)), column(reviewList, R.id.textview_userName));
        assertEquals(names(reviews, "Reviews", "Decription"), column(reviewList, R.id.textview_reviews));
        // The row's rating must be the 3.0 sent with the review.
        assertEquals(3.0f, ((RatingBar) reviewList.getChildAt(0).findViewById(R.id.ratingbar)).getRating(), 0.01);

        ImageView image = details.findViewById(R.id.image_product);
        // Images is a single URL here; once the view has a drawable, its top-left pixel must match
        // the downloaded image's.
        waitFor("the product image", () -> image.getDrawable() != null);
        assertEquals(pixel(product.getString("Images")), pixel(image));
    }

    @Test
    public void pickingAColourShowsThatColoursImages() throws Exception {
        HomePageActivity home = startApp();
        // The first search hit for floral is expected to be product 104.
        ProductDetailsActivity details = openProduct(home, "floral").get();
        JSONObject product = post(AppConfig.getProductDetailsUrl(), "{ProductId:'104'}");
        ViewGroup images = details.findViewById(R.id.layout_images);
        ImageView main = details.findViewById(R.id.image_product);

        // Colour row 1 is tapped, so the images must come from the selected-colour reply for the
        // ColorID at index 1; its first image must differ from the default so that a change can be
        // seen.
        tap(details.findViewById(R.id.recyclerview_color), 1);
        String colorId = names(product, "PColor", "ColorID").get(1);
        JSONArray expected = post(AppConfig.getSelectedColorImagesUrl(), "{ProductId:'104', ColorId:'" + colorId + "'}").getJSONArray("Images");
        assertFalse(expected.getString(0).equals(product.getString("Images")));
        // The image strip must hold one view per returned image, each showing an image.
        waitFor("the colour's images", () -> images.getChildCount() == expected.length()
                && texts(images).equals("[image]\n".repeat(expected.length())));
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(pixel(expected.getString(i)), pixel((ImageView) images.getChildAt(i)));
        }
        // The main image is loaded separately and must end up with the same pixel as the first of
        // the colour's images.
        waitFor("the main image", () -> main.getDrawable() != null && pixel(main) == pixel((ImageView) images.getChildAt(0)));
    }

    @Test
    public void addToCartPutsTheChosenColourAndSizeInTheCart() throws Exception {
        HomePageActivity home = startApp();
        ProductDetailsActivity details = openProduct(home, "oxford").get();
        JSONObject product = post(AppConfig.getProductDetailsUrl(), "{ProductId:'101'}");
        // Colour names and sizes are read in reply order so that rows chosen by position can be
        // matched.
        List<String> colors = names(product, "PColor", "ColorName"), sizes = names(product, "Psize", "size");

        // The first add uses the default choice, which the cart shows as colour 0 and size 0; the
        // count stored under cartCountKey in preferences shows that the request completed.
        details.findViewById(R.id.button_addToCart).performClick();
        waitFor("the first cart count", () -> "1".equals(PreferenceUtils.getString(details, PreferenceKeys.cartCountKey)));
        // Size row 2 and colour row 1 are chosen before the second add, giving a second cart row
        // with those values.
        tap(details.findViewById(R.id.recyclerview_size), 2);
        tap(details.findViewById(R.id.recyclerview_color), 1);
        details.findViewById(R.id.button_addToCart).performClick();
        waitFor("the second cart count", () -> "2".equals(PreferenceUtils.getString(details, PreferenceKeys.cartCountKey)));
        // The home screen's Cart menu title must show the new count once home is resumed through
        // cartMenuTitle.
        assertEquals("Cart (2)", cartMenuTitle(home));

        details.findViewById(R.id.button_cart).performClick();
        CartActivity cart = open(details, CartActivity.class);
        View rows = cart.findViewById(R.id.recyclerview_cartlist);
        // The cart must show two rows, one for each add, in the order they were added.
        waitFor("the cart", () -> ((ViewGroup) rows).getChildCount() == 2);
        assertEquals(List.of(product.getString("ProductName"), product.getString("ProductName")), column(rows, R.id.textview_name));
        assertEquals(List.of(colors.get(0), colors.get(1)), column(rows, R.id.textview_color));
        assertEquals(List.of(sizes.get(0), sizes.get(2)), column(rows, R.id.textview_size));
        // A booking result from the cart must carry on down, so details ends with result code 4
        // too.
        cart.setResult(4, new Intent().putExtra("value", "booking"));
        returnResult(cart, details);
        assertEquals(4, shadowOf(details).getResultCode());
    }

    @Test
    public void wishListOpensTheLoginForAGuestAndAddsTheProductForAUser() {
        HomePageActivity home = startApp();
        ActivityController<ProductDetailsActivity> details = openProduct(home, "linen");
        // For a guest, the wish list button must start LoginActivity instead of adding anything.
        details.get().findViewById(R.id.button_wishList).performClick();
        Intent login = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        String userId = signIn("ravi@example.com");
        // After signing in through preferences, the activity is paused and resumed, as when coming
        // back from another screen, before the button is pressed again.
        details.pause().resume();
        details.get().findViewById(R.id.button_wishList).performClick();
        // This time no activity starts; the server's reply appears as a toast, and the user's wish
        // list must then hold only the productId extra from the details intent.
        assertEquals(null, shadowOf(details.get()).getNextStartedActivity());
        waitFor("the server's message", () -> lastToast() != null);
        assertEquals(List.of(details.get().getIntent().getStringExtra("productId")),
                names(post(AppConfig.getWishlistUrl(), "{userid:'" + userId + "'}"), "productlist", "ProductId"));
    }
}
