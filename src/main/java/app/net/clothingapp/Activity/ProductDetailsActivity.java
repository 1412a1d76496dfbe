/*
 * Shows one product with its details, prices, specifications, sizes, colours and reviews, all
 * loaded from the store server, and lets the user add it to the cart or to the wish list. Every
 * request goes through post, which shows the progress view, sends a Volley POST and hands a
 * successful reply to a per-call listener; toJson builds the request bodies. The size and colour
 * lists and the two selected indexes are shared state: loadProductDetails fills the lists and
 * resets the indexes, taps on the lists move the indexes, and loadColorImages and addToCart read
 * them. A "booking" result from an activity started with request code 4 closes this screen and
 * passes the same result on.
 */
package app.net.clothingapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.net.clothingapp.Login.LoginActivity;
import app.net.clothingapp.OnItemClickListener;
import app.net.clothingapp.R;
import app.net.clothingapp.RecyclerItemTouchListener;
import app.net.clothingapp.adapter.ColorAdapter;
import app.net.clothingapp.adapter.ReviewAdapter;
import app.net.clothingapp.adapter.SizeAdapter;
import app.net.clothingapp.adapter.SpecificationAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.ColorOption;
import app.net.clothingapp.model.Review;
import app.net.clothingapp.model.Size;
import app.net.clothingapp.model.Specification;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * onCreate sets productId and productName from the launching intent and providerId and appId
     * from preferences; every onResume reads userId again from preferences.
     */
    String productId, productName, providerId, appId, userId;
    ImageView productImage;
    LinearLayout imagesLayout;
    TextView nameText, offerPriceText, originalPriceText;
    RatingBar ratingBar;
    RecyclerView specificationList, sizeList, colorList, reviewList;
    Button addToCartButton, wishListButton, cartButton;
    AVLoadingIndicatorView progressView;
    /**
     * These lists back the adapters. Each load clears and refills them rather than making new
     * lists.
     */
    ArrayList<Specification> specifications = new ArrayList<>();
    ArrayList<Size> sizes = new ArrayList<>();
    ArrayList<ColorOption> colors = new ArrayList<>();
    ArrayList<Review> reviews = new ArrayList<>();
    /**
     * The chosen size and colour; the first of each until the user taps another.
     */
    int selectedSizeIndex = 0, selectedColorIndex = 0;

    /**
     * Builds a flat JSON object from alternating keys and values, so the argument count must be
     * even. For example, toJson("ProductId", "12", "ProviderId", "3") gives
     * {"ProductId":"12","ProviderId":"3"}. A null value leaves its key out, as org.json's put
     * does.
     */
    JSONObject toJson(String... keysAndValues) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                jsonObject.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * All requests on this screen share this path. The progress view is shown before queueing and
     * hidden on either outcome. On a failure only a toast appears and the caller's listener is not
     * called, so listener code runs only for a reply that arrived as a JSON object.
     */
    public void post(String url, JSONObject jsonObject, final Response.Listener<JSONObject> listener) {
        progressView.setVisibility(View.VISIBLE);
        Log.i("Clothing:", "input: " + url + jsonObject);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * A "code" of "1" counts as success; any other value counts as failure, including a missing
     * key, which optString reads as "". The server's "message" is toasted in the success or error
     * style, and the flag is returned so the caller can act only on success.
     */
    boolean showMessage(JSONObject response) {
        boolean success = response.optString("code").equalsIgnoreCase("1");
        TastyToast.makeText(getApplicationContext(), response.optString("message"), TastyToast.LENGTH_LONG, success ? TastyToast.SUCCESS : TastyToast.ERROR).show();
        return success;
    }

    /**
     * Fetches the product by ProductId and ProviderId and fills the name, image, rating and
     * prices. It then rebuilds the specification, size and colour lists and sets new adapters on
     * them.
     */
    public void loadProductDetails() {
        post(AppConfig.getProductDetailsUrl(), toJson("ProductId", productId, "ProviderId", providerId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                nameText.setText(response.optString("ProductName"));
                Glide.with(getApplicationContext()).load(response.optString("Images")).into(productImage);
                // A missing or non-numeric "Ratings" falls back to 0 stars.
                ratingBar.setRating((float) response.optDouble("Ratings", 0));
                String price = response.optString("Price");
                String offerPrice = response.optString("OfferPrice");
                // "0.0" means the product has no offer price
                if (offerPrice.equalsIgnoreCase("0.0")) {
                    offerPriceText.setVisibility(View.GONE);
                    originalPriceText.setText("\u20B9" + price);
                } else {
                    offerPriceText.setVisibility(View.VISIBLE);
                    offerPriceText.setText("\u20B9" + offerPrice);
                    originalPriceText.setText("\u20B9" + price);
                    // When an offer exists, the regular price stays beside the offer price and
                    // gets the strike-through background.
                    originalPriceText.setBackgroundResource(R.drawable.strike_through);
                }

                // Each list is cleared before it is refilled, so a repeated load replaces entries
                // instead of appending them.
                specifications.clear();
                JSONArray jsonArray = response.optJSONArray("Specification");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    specifications.add(new Specification(item.optString("Header"), item.optString("Value")));
                }
                sizes.clear();
                jsonArray = response.optJSONArray("Psize");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    sizes.add(new Size(item.optString("sizeid"), item.optString("size")));
                }
                colors.clear();
                jsonArray = response.optJSONArray("PColor");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    colors.add(new ColorOption(item.optString("ColorID"), item.optString("ColorName"), item.optString("ColorCode")));
                }
                // Both picks go back to the first entries, because indexes from an earlier load
                // could point past shorter new lists.
                selectedSizeIndex = 0;
                selectedColorIndex = 0;
                // New adapters are set on every load, while the layout managers were set once in
                // onCreate.
                specificationList.setAdapter(new SpecificationAdapter(getApplicationContext(), specifications));
                sizeList.setAdapter(new SizeAdapter(getApplicationContext(), sizes));
                colorList.setAdapter(new ColorAdapter(getApplicationContext(), colors));
            }
        });
    }

    /**
     * Fetches reviews for the same ProductId and ProviderId. A missing or null "Reviews" leaves
     * the list empty, and the adapter is still set, so a reload never keeps older entries on
     * screen.
     */
    public void loadReviews() {
        post(AppConfig.getReviewListUrl(), toJson("ProductId", productId, "ProviderId", providerId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reviews.clear();
                if (!response.isNull("Reviews")) {
                    JSONArray jsonArray = response.optJSONArray("Reviews");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        reviews.add(new Review(item.optString("CustomerName"), item.optString("Reviews"), item.optString("Decription")));
                    }
                }
                reviewList.setAdapter(new ReviewAdapter(getApplicationContext(), reviews));
            }
        });
    }

    /**
     * Shows the chosen colour's images: the first in the main image, all of them in the row below it.
     */
    public void loadColorImages() {
        // Uses the colour picked in the colour list; the tap handler in onCreate sets
        // selectedColorIndex just before it calls this method.
        post(AppConfig.getSelectedColorImagesUrl(), toJson("ProductId", productId, "ColorId", colors.get(selectedColorIndex).getColorId()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray images = response.optJSONArray("Images");
                // Removes the old thumbnails first, so tapping one colour after another replaces
                // them instead of stacking them.
                imagesLayout.removeAllViews();
                for (int i = 0; i < images.length(); i++) {
                    ImageView imageView = new ImageView(ProductDetailsActivity.this);
                    // The 160 by 160 size is in pixels, because LinearLayout.LayoutParams takes
                    // raw sizes.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
                    Glide.with(getApplicationContext()).load(images.optString(i)).into(imageView);
                    imagesLayout.addView(imageView);
                }
                Glide.with(getApplicationContext()).load(images.optString(0)).into(productImage);
            }
        });
    }

    /**
     * Sends the current colour and size picks with a quantity of 1. A null userId is sent as "0",
     * so no sign-in is needed here. On success the reply's "cartproductcount" is saved as a string
     * in preferences under cartCountKey.
     */
    public void addToCart() {
        String colorId = colors.get(selectedColorIndex).getColorId();
        String sizeId = sizes.get(selectedSizeIndex).getSizeId();
        post(AppConfig.getAddToCartUrl(), toJson("AppId", appId, "UserId", userId != null ? userId : "0", "ProviderId", providerId,
                "productid", productId, "ColorId", colorId, "SizeId", sizeId, "quantity", "1"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (showMessage(response))
                    PreferenceUtils.putString(getApplicationContext(), PreferenceKeys.cartCountKey, response.optString("cartproductcount"));
            }
        });
    }

    /**
     * The wish-list button calls this only when userId is not null and opens LoginActivity
     * otherwise. The reply is only toasted.
     */
    public void addToWishList() {
        post(AppConfig.getInsertWishListUrl(), toJson("CustomerId", userId, "ProductId", productId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showMessage(response);
            }
        });
    }

    /**
     * Request code 4 is used for both LoginActivity and CartActivity. If the returned intent's
     * "value" is "booking", this screen forwards the same value with result code 4 and finishes,
     * and each screen in the chain that does the same closes in turn. Any other value, or no
     * intent, leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (data != null) {
                String value = data.getStringExtra("value");
                if (value.equalsIgnoreCase("booking")) {
                    Intent intent = new Intent();
                    intent.putExtra("value", value);
                    setResult(4, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // productId is sent with every request, while productName only sets the bar title.
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);
        appId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.androidIdKey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The theme colours come from PreferenceKeys as strings, which Color.parseColor turns into
        // colour ints.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle(productName);
        actionBar.setDisplayHomeAsUpEnabled(true);

        productImage = (ImageView) findViewById(R.id.image_product);
        imagesLayout = (LinearLayout) findViewById(R.id.layout_images);
        nameText = (TextView) findViewById(R.id.textview_name);
        offerPriceText = (TextView) findViewById(R.id.textview_offerPrice);
        originalPriceText = (TextView) findViewById(R.id.textview_original);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        specificationList = (RecyclerView) findViewById(R.id.recyclerview_specification);
        sizeList = (RecyclerView) findViewById(R.id.recyclerview_size);
        colorList = (RecyclerView) findViewById(R.id.recyclerview_color);
        reviewList = (RecyclerView) findViewById(R.id.recyclerview_reviews);
        addToCartButton = (Button) findViewById(R.id.button_addToCart);
        wishListButton = (Button) findViewById(R.id.button_wishList);
        cartButton = (Button) findViewById(R.id.button_cart);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);

        nameText.setTypeface(FontUtils.getBoldTypeface(getApplicationContext()));
        offerPriceText.setTypeface(FontUtils.getPriceTypeface(getApplicationContext()));
        originalPriceText.setTypeface(FontUtils.getPriceTypeface(getApplicationContext()));
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        for (Button button : new Button[]{addToCartButton, wishListButton, cartButton}) {
            button.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
            button.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));
        }
        // The layout managers are set once here, so the load methods only swap adapters.
        for (RecyclerView list : new RecyclerView[]{specificationList, sizeList, colorList, reviewList})
            list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // A colour tap records the index and fetches that colour's images at once. A size tap,
        // below, only records the index, which addToCart reads later.
        colorList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), colorList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedColorIndex = position;
                loadColorImages();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        sizeList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), sizeList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedSizeIndex = position;
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // addToCart has no sign-in check, unlike the wish-list button below.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });

        // A guest signs in first, as the cart's checkout does; the user id is read again on resume.
        wishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId != null)
                    addToWishList();
                else
                    startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 4);
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart also opens with request code 4, so a "booking" result from it reaches
                // onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), CartActivity.class), 4);
            }
        });

        // Both requests are queued at once and may answer in either order; each one fills only its
        // own views.
        loadProductDetails();
        loadReviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so userId holds the stored id before the first
        // button tap. While it is null, addToCart and the wish-list button treat the user as a
        // guest.
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen; the item is still passed on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
