/*
 * Shows the user's cart: it posts the app, provider and user ids to the cart endpoint, rebuilds
 * the static cartItems list from the reply, and fills the recycler view and the three price
 * totals. onCreate binds and styles the views and loads the cart; onResume re-reads the ids from
 * preferences and loads again, so on first start the cart is fetched twice. Checkout opens either
 * the promo-code screen or the login screen with request code 4, and a "booking" result from there
 * is passed back to this screen's caller before the screen closes. Several views and the item list
 * are public static fields, reassigned by each onCreate, so they refer to the newest instance.
 */
package app.net.clothingapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.clothingapp.Login.LoginActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.adapter.CartAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.CartItem;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate and again in onResume; when userId is null the request
     * sends "0" in its place and checkout goes to login instead of the promo-code screen.
     */
    String appId, providerId, userId;

    /**
     * Shared by every instance and handed to the adapter as the same object; each successful
     * response clears and refills it.
     */
    public static ArrayList<CartItem> cartItems = new ArrayList<>();
    CartItem currentItem;
    CartAdapter cartAdapter;

    public static RecyclerView cartRecyclerView;
    public static AVLoadingIndicatorView progressIndicator;
    Typeface regularFont, boldFont, priceFont;

    Button checkoutButton;
    public static TextView subtotalText, deliveryChargeText, grandTotalText, noItemText;
    public static RelativeLayout contentLayout;

    TextView priceDetailsTitle, priceLabel, deliveryChargeLabel, amountPayableLabel;

    /**
     * Shows the progress indicator and queues one POST; the views change only inside the
     * callbacks, and both callbacks hide the indicator again.
     */
    public void loadCart() {

        progressIndicator.setVisibility(View.VISIBLE);

        JSONObject inputObject = new JSONObject();
        try {
            inputObject.put("AppId", appId);
            inputObject.put("ProviderId", providerId);

            // Keeps UserId present in every request body, e.g. a null userId is sent as
            // "UserId":"0".
            if (userId != null)
                inputObject.put("UserId", userId);
            else
                inputObject.put("UserId", "0");

        } catch (JSONException e) {
            // A failed put only logs, so the request still goes out with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getCartUrl() + inputObject);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getCartUrl(), inputObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseObject) {

                progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + responseObject);

                // optString yields an empty string for a missing key, so a missing total is shown
                // as the currency sign followed by a space.
                String subtotal = responseObject.optString("subtotal");
                String deliveryCharge = responseObject.optString("TotalDeliverycharge");
                String grandTotal = responseObject.optString("grandtotal");

                // Cleared before parsing so items from an earlier load are not repeated; a reply
                // without productlist leaves the list empty, which leads to the no-items branch
                // below.
                cartItems.clear();

                // isNull is true both for a missing key and for a JSON null, so either case skips
                // parsing.
                if (!responseObject.isNull("productlist")) {
                    JSONArray productArray = responseObject.optJSONArray("productlist");

                    for (int i = 0; i < productArray.length(); i++) {

                        JSONObject productObject = productArray.optJSONObject(i);

                        String productId = productObject.optString("ProductId");
                        String productName = productObject.optString("ProductName");
                        String productQuantity = productObject.optString("Quantity");
                        String productColorName = productObject.optString("colorname");
                        String productSize = productObject.optString("size");
                        String productPrice = productObject.optString("SinglePrice");
                        String productImage = productObject.optString("");
                        String productImages = productObject.optString("Images");
                        String productColorId = productObject.optString("ColorId");
                        String productSizeId = productObject.optString("SizeId");

                        // Argument order must match CartItem's constructor: the Images value goes
                        // third and productImage seventh, not in the order they were read.
                        currentItem = new CartItem(productId, productName, productImages, productQuantity, productColorName, productSize, productImage, productPrice, productColorId, productSizeId);
                        cartItems.add(currentItem);
                    }
                }

                // A non-empty list gets a fresh adapter and layout manager on every load; an empty
                // one hides the content layout and shows the no-items text.
                if (cartItems.size() != 0){
                    noItemText.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    cartAdapter = new CartAdapter(getApplicationContext(), cartItems);
                    cartRecyclerView.setAdapter(cartAdapter);
                    cartRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
                else {
                    contentLayout.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                }

                subtotalText.setText("\u20b9"+" "+subtotal);
                deliveryChargeText.setText("\u20b9"+" "+deliveryCharge);
                grandTotalText.setText("\u20b9"+" "+grandTotal);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list and views keep what the previous load
                // left, and only a toast is shown.
                progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

        // The request runs on the queue held by the RequestManager singleton, built with the
        // application context.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("Clothing:", "request code:  " + requestCode);

        // Code 4 is the one checkout uses for both the promo-code and the login screen; a result
        // without data, or with a value other than "booking", leaves this screen open.
        if (requestCode == 4) {
            if (data != null) {
                String value = data.getStringExtra("value");

                if (value.equalsIgnoreCase("booking")) {
                    Intent intent = new Intent();
                    intent.putExtra("value", value);
                    // Forwards the same code and value to this screen's caller and closes, so a
                    // finished booking unwinds the cart too.
                    setResult(4, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Colors come as strings from PreferenceKeys; Color.parseColor throws
        // IllegalArgumentException if one cannot be parsed.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Cart");
        actionBar.setDisplayHomeAsUpEnabled(true);

        regularFont = FontUtils.getRegularTypeface(getApplicationContext());
        boldFont = FontUtils.getBoldTypeface(getApplicationContext());
        priceFont = FontUtils.getPriceTypeface(getApplicationContext());

        // The ids must be read before the loadCart call below, since the request body is built
        // from them.
        appId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.androidIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);

        cartRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_cartlist);
        checkoutButton = (Button) findViewById(R.id.button_checkout);
        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        subtotalText = (TextView) findViewById(R.id.textview_price);
        deliveryChargeText = (TextView) findViewById(R.id.textview_deliveryCharge);
        grandTotalText = (TextView) findViewById(R.id.textview_amountPayable);
        noItemText = (TextView) findViewById(R.id.textview_noItem);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_main);

        priceDetailsTitle = (TextView) findViewById(R.id.textview_priceDetails);
        priceLabel = (TextView) findViewById(R.id.price);
        deliveryChargeLabel = (TextView) findViewById(R.id.deliveryCharge);
        amountPayableLabel = (TextView) findViewById(R.id.amountPayable);

        checkoutButton.setTypeface(boldFont);
        priceDetailsTitle.setTypeface(boldFont);
        priceLabel.setTypeface(regularFont);
        deliveryChargeLabel.setTypeface(regularFont);
        amountPayableLabel.setTypeface(boldFont);
        subtotalText.setTypeface(priceFont);
        deliveryChargeText.setTypeface(priceFont);
        grandTotalText.setTypeface(priceFont);
        noItemText.setTypeface(regularFont);

        checkoutButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        checkoutButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));

        loadCart();

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // userId is checked at click time; onResume refreshes it, so once a user id is
                // stored, the next click goes to the promo-code screen.
                if (userId != null) {
                    Intent intent = new Intent(getApplicationContext(), ApplyPromoCodeActivity.class);
                    startActivityForResult(intent, 4);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The screen is finished, and the item is still passed to the superclass for its
                // return value.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that ids stored while another screen was on top are used by
        // the reload below.
        appId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.androidIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);

        loadCart();
    }
}
