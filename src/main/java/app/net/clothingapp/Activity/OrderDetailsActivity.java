/*
 * Shows one booking's ordered products and its price totals, and can load a background image for
 * the screen. loadOrderDetails posts the booking id (from extras) with the provider and user ids
 * (from preferences), then writes the four totals with a rupee sign and rebuilds the product list
 * from the response. It runs from onCreate and again from onResume, which also follows onCreate,
 * so the first display sends two requests; clearing products in each response keeps the list from
 * doubling. A static activeInstance exposes the running screen and is cleared in onDestroy only
 * while it still points at that instance. DrawableLoadTask downloads an image on a background
 * thread and sets it as mainLayout's background.
 */
package app.net.clothingapp.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.OrderDetailsAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.OrderDetailItem;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderDetailsActivity Screen Used to Display Details Of ordered
 * Items, Amount details and delivery date.
 */
public class OrderDetailsActivity extends AppCompatActivity {
    /**
     * Replaced with a new adapter on every response that contains products.
     */
    OrderDetailsAdapter productAdapter;

    RecyclerView productList;
    AVLoadingIndicatorView progressView;
    RelativeLayout mainLayout;
    Typeface titleTypeface, labelTypeface, valueTypeface;
    /**
     * Shared between responses and cleared at the start of each one, so repeated loads replace its
     * contents.
     */
    ArrayList<OrderDetailItem> products = new ArrayList<>();
    OrderDetailItem currentProduct;
    TextView priceLabel, taxLabel, deliveryLabel, amountPayableLabel, priceDetailsView,
            subTotalView, totalTaxView, deliveryChargeView, grandTotalView;

    /**
     * All three are sent in every order-details request; bookingId stays null when no extras were
     * passed.
     */
    String providerId, userId, bookingId;
    /**
     * Public and static, so it is reachable from other classes without an instance; it points at
     * the most recently created screen until that screen is destroyed.
     */
    public static Activity activeInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Order Details");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Safe despite mainLayout being bound further down: onPostExecute is posted to the main
        // thread and cannot run until onCreate returns. The empty String array is ignored, because
        // the URL comes from the constructor.
        new DrawableLoadTask(PreferenceKeys.images, "androidfigure").execute(new String[0]);

        activeInstance = this;

        // The bold face goes to labels and the light face to the amounts.
        labelTypeface = FontUtils.getBoldTypeface(getApplicationContext());
        valueTypeface = FontUtils.getLightTypeface(getApplicationContext());
        titleTypeface = FontUtils.getRegularTypeface(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookingId = extras.getString("bookingId");
        }
        providerId = PreferenceUtils.getPreference(getApplicationContext(), PreferenceKeys.providerIdKey);
        userId = PreferenceUtils.getPreference(getApplicationContext(), PreferenceKeys.userIdKey);

        subTotalView = (TextView) findViewById(R.id.textview_subTotal);
        totalTaxView = (TextView) findViewById(R.id.textview_totalTax);
        deliveryChargeView = (TextView) findViewById(R.id.textview_deliveryCharge);
        grandTotalView = (TextView) findViewById(R.id.textview_grandTotal);

        productList = (RecyclerView) findViewById(R.id.recyclerview_orderDetailsList);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);

        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);

        // The accent colour is parsed from a string, so it must be in a format Color.parseColor
        // accepts.
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        priceDetailsView = (TextView) findViewById(R.id.textview_priceDetails);
        priceLabel = (TextView) findViewById(R.id.price);
        taxLabel = (TextView) findViewById(R.id.tax);
        deliveryLabel = (TextView) findViewById(R.id.deliveryCharge);
        amountPayableLabel = (TextView) findViewById(R.id.amountPayable);

        priceDetailsView.setTypeface(labelTypeface);
        priceLabel.setTypeface(labelTypeface);
        taxLabel.setTypeface(labelTypeface);
        deliveryLabel.setTypeface(labelTypeface);
        amountPayableLabel.setTypeface(labelTypeface);

        subTotalView.setTypeface(valueTypeface);
        totalTaxView.setTypeface(valueTypeface);
        deliveryChargeView.setTypeface(valueTypeface);
        grandTotalView.setTypeface(valueTypeface);

        loadOrderDetails();
    }

    /**
     * The loadOrderDetails function used to load Pricing Details,
     * delivery Details, And all added products Details.
     */
    public void loadOrderDetails() {
        // Called on both creation and resume, so the spinner appears on each reload.
        progressView.setVisibility(View.VISIBLE);
        JSONObject input = new JSONObject();
        try {
            input.put("BookingId", bookingId);
            input.put("ProviderId", providerId);
            input.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getOrderHistoryDetailsUrl() + input);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getOrderHistoryDetailsUrl(), input,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressView.setVisibility(View.GONE);
                        Log.i("Clothing:", "response: " + response);

                        // optString yields "" for a missing key, which displays as just the rupee
                        // sign.
                        String subTotal = response.optString("Subtotal");
                        String tax = response.optString("TotalTax");
                        String deliveryCharge = response.optString("Deliverycharge");
                        String finalPrice = response.optString("GrandTotal");

                        subTotalView.setText("\u20b9 " + subTotal);
                        totalTaxView.setText("\u20b9 " + tax);
                        deliveryChargeView.setText("\u20b9 " + deliveryCharge);
                        grandTotalView.setText("\u20b9 " + finalPrice);

                        // Clearing before parsing is what keeps the double load at startup from
                        // showing each product twice.
                        products.clear();
                        // isNull is true both for a missing key and for JSON null, so either way
                        // products stays empty.
                        if (!response.isNull("Products")) {
                            JSONArray productArray = response.optJSONArray("Products");

                            for (int i = 0; i < productArray.length(); i++) {
                                JSONObject object = productArray.optJSONObject(i);

                                String productId = object.optString("ProductId");
                                String productName = object.optString("Productname");
                                String image = object.optString("Image");
                                String color = object.optString("ColorName");
                                String size = object.optString("Size");
                                String quantity = object.optString("Quantity");
                                String totalPrice = object.optString("TotalPrice");
                                String deliveryDate = object.optString("DeliveryDate");
                                String reviewProduct = object.optString("ReviewProduct");

                                // currentProduct only holds the item being built; the list keeps
                                // every item.
                                currentProduct = new OrderDetailItem(productId, productName, image, color, size,
                                        quantity, totalPrice, deliveryDate, reviewProduct);
                                products.add(currentProduct);
                            }
                        }

                        // When there are no products, no new adapter is set, so whatever adapter
                        // the list already had stays attached.
                        if (products.size() != 0) {
                            productAdapter = new OrderDetailsAdapter(getApplicationContext(), products);
                            productList.setAdapter(productAdapter);
                            productList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Totals and list keep whatever the previous successful load displayed.
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed late from wiping the
        // reference to a newer one.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button in the action bar closes this screen
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Refetches each time the screen returns to the foreground, so changes made on other
        // screens appear without restarting it.
        loadOrderDetails();
        super.onResume();
    }

    /**
     * Raw AsyncTask: the download runs in doInBackground off the main thread, and the view is only
     * touched in onPostExecute on the main thread.
     */
    private class DrawableLoadTask extends AsyncTask {

        private String url;
        private String srcName;

        public DrawableLoadTask(String url, String srcName) {
            this.url = url;
            this.srcName = srcName;
        }

        private Object fetchContent(String url) throws IOException {
            URL newUrl = new URL(url);
            // The caller casts this result to InputStream, as URL.getContent typically returns a
            // stream for image responses.
            return newUrl.getContent();
        }

        protected Drawable loadDrawable(String... params) {
            Drawable drawable = null;
            // try-with-resources closes the stream. On a malformed URL or an I/O error, the stack
            // trace is printed and null is returned.
            try (InputStream is = (InputStream) fetchContent(this.url)) {
                // Returns null when the bytes cannot be decoded as an image.
                drawable = Drawable.createFromStream(is, this.srcName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }

        protected void showBackground(Drawable drawable) {
            super.onPostExecute(drawable);
            // A null drawable, from a failed download or decode, clears the background instead of
            // leaving an image.
            mainLayout.setBackground(drawable);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute received a String array; loadDrawable ignores its
            // arguments anyway.
            return loadDrawable((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBackground((Drawable) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
