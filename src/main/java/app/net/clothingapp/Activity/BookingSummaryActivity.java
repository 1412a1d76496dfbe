/*
 * Shows the summary of the current cart (shipping address, product lines, tax, delivery charge and
 * totals) and places the order when the place order view is tapped. onCreate reads the user,
 * address, booking type and provider ids from preferences, styles the views and calls loadSummary.
 * loadSummary posts those ids to the cart info URL and fills the list and totals from the reply.
 * placeOrder posts the same ids to the complete booking URL. On code "1" it clears the stored cart
 * count and finishes with result code 4 and value "booking", the pair ApplyPromoCodeActivity's
 * onActivityResult checks for. On a network error, each request only hides the progress indicator.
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
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.SummaryAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Summary;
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

public class BookingSummaryActivity extends AppCompatActivity {

    /**
     * All four ids are read once in onCreate and reused unchanged by both requests.
     */
    String userId, addressId, bookingType, providerId;
    Typeface headingTypeface, amountTypeface, labelTypeface;
    RecyclerView summaryRecycler;
    TextView addressText, productSummaryTitle, subTotalText, taxText, grandTotalText, placeOrderButton, subTotalLabel, amountLabel, deliveryChargeLabel, grandTotalLabel, deliveryChargeText;
    /**
     * Holds the last Summary built while parsing; each product line gets a new instance.
     */
    Summary currentProduct;
    /**
     * Overwritten from the shippinginfo object on each summary reply and joined into the address
     * line.
     */
    String address1, city, pincode;
    ArrayList<Summary> products = new ArrayList<>();
    SummaryAdapter summaryAdapter;
    AVLoadingIndicatorView progressView;

    /**
     * Posts the four ids to the cart info URL. The provider key is spelled "providerid" here,
     * while placeOrder sends "ProviderId".
     */
    public void loadSummary() {

        progressView.setVisibility(View.VISIBLE);
        JSONObject request = new JSONObject();
        try {
            request.put("UserId", userId);
            request.put("BookingType", bookingType);
            request.put("AddressId", addressId);
            request.put("providerid",providerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getCartByInfoUrl() + request);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getCartByInfoUrl(), request, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                System.out.println(response);
                progressView.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                // The displayed totals are the Offer-prefixed fields. optString yields "" for an
                // absent field, so, for example, a reply without TotalTaxAmount shows the tax as
                // "₹ ".
                String subtotal = response.optString("Offersubtotal");
                String grandtotal = response.optString("Offergrandtotal");
                String totalTaxAmount = response.optString("TotalTaxAmount");
                String deliveryCharge = response.optString("TotalDeliverycharge");


                // The reply is expected to carry a "shippinginfo" object and a "productlist"
                // array; a reply without them shows an empty address and list.
                JSONObject shippingInfo = response.optJSONObject("shippinginfo");
                if (shippingInfo == null) shippingInfo = new JSONObject();
                address1 = shippingInfo.optString("Address1");
                city = shippingInfo.optString("City");
                pincode = shippingInfo.optString("Pincode");
                // Cleared first so a reload replaces the product lines instead of appending to
                // them.
                products.clear();
                JSONArray productList = response.optJSONArray("productlist");
                // The null check in the loop condition lets a reply without "productlist" skip
                // parsing and end with an empty list.
                for (int i = 0; productList != null && i < productList.length(); i++) {

                    JSONObject product = productList.optJSONObject(i);

                    // Each field falls back to "" when absent, so a product line is always added
                    // even if the product has no name or price.
                    String name = product.optString("ProductName");
                    String taxAmount = product.optString("TaxAmount");
                    String quantity = product.optString("Quantity");
                    String price = product.optString("TotalPrice");

                    currentProduct = new Summary(name, taxAmount, quantity, price);
                    products.add(currentProduct);


                }

                // For example, Address1 "12 Lake Rd", City "Town" and Pincode "600001" display as
                // "12 Lake Rd,Town,600001".
                addressText.setText(address1 + "," + city + "," + pincode);
                subTotalText.setText("₹ "+subtotal);
                grandTotalText.setText("₹ "+grandtotal);
                taxText.setText("₹ "+totalTaxAmount);
                deliveryChargeText.setText("₹ "+deliveryCharge);

                // A new adapter is built on each reply over the same products list, and the layout
                // manager is set again each time.
                summaryAdapter = new SummaryAdapter(getApplicationContext(), products);
                summaryRecycler.setAdapter(summaryAdapter);
                summaryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error leaves the views as they were and shows no message.
                progressView.setVisibility(View.GONE);
            }
        });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts the same ids to the complete booking URL; the reply's "code" and "message" decide
     * whether the screen closes.
     */
    public void placeOrder() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject request = new JSONObject();
        try {
            request.put("UserId", userId);
            request.put("BookingType", bookingType);
            request.put("AddressId", addressId);
            request.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getCompleteBookingUrl() + request);


        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getCompleteBookingUrl(), request, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                System.out.println(response);
                progressView.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);
                String status = response.optString("code");
                String msg = response.optString("message");
                // Only the string "1" counts as success. A missing code becomes "" and takes the
                // error branch, which toasts the message even if it is empty.
                if (status.equalsIgnoreCase("1")) {
                    TastyToast.makeText(getApplicationContext(), msg,  TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                    // The order is placed, so the stored cart count is cleared
                    PreferenceUtils.remove(getApplicationContext(), PreferenceKeys.cartCountKey);
                    Intent intent = new Intent();
                    intent.putExtra("value", "booking");
                    // Code 4 with value "booking" is what ApplyPromoCodeActivity's
                    // onActivityResult relays further back before finishing.
                    setResult(4, intent);
                    finish();

                } else {
                    // On failure the screen stays open, so the user can tap place order again.
                    TastyToast.makeText(getApplicationContext(), msg,  TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
            }
        });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_summary);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Product Summary");

        actionBar.setDisplayHomeAsUpEnabled(true);

        // These must be read before loadSummary below, which sends them in its request.
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
        addressId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.addressIdKey);
        bookingType = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.bookingTypeKey);
        providerId = PreferenceUtils.getString(getApplicationContext(),PreferenceKeys.providerIdKey);

        headingTypeface = FontUtils.getHeadingTypeface(getApplicationContext());
        amountTypeface = FontUtils.getAmountTypeface(getApplicationContext());
        labelTypeface = FontUtils.getBodyTypeface(getApplicationContext());

        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        addressText = (TextView) findViewById(R.id.textView_address);
        summaryRecycler = (RecyclerView) findViewById(R.id.recyclerview_summary);
        subTotalText = (TextView) findViewById(R.id.textview_subTotal);
        taxText = (TextView) findViewById(R.id.textview_taxAmount);
        grandTotalText = (TextView) findViewById(R.id.textview_grandTotal);
        placeOrderButton = (TextView) findViewById(R.id.textview_placeOrder);
        deliveryChargeText =(TextView)findViewById(R.id.textview_deliveryCharge);


        productSummaryTitle = (TextView) findViewById(R.id.textview_productSummary);
        subTotalLabel = (TextView) findViewById(R.id.subTotal);
        amountLabel = (TextView) findViewById(R.id.textAmount);
        deliveryChargeLabel =(TextView)findViewById(R.id.deliveryCharge);
        grandTotalLabel = (TextView) findViewById(R.id.grandTotal);


        productSummaryTitle.setTypeface(headingTypeface);
        addressText.setTypeface(labelTypeface);
        subTotalLabel.setTypeface(labelTypeface);
        subTotalText.setTypeface(amountTypeface);
        amountLabel.setTypeface(labelTypeface);
        taxText.setTypeface(amountTypeface);
        deliveryChargeLabel.setTypeface(labelTypeface);
        deliveryChargeText.setTypeface(amountTypeface);
        grandTotalLabel.setTypeface(headingTypeface);
        grandTotalText.setTypeface(amountTypeface);
        placeOrderButton.setTypeface(headingTypeface);

        // Color strings from PreferenceKeys go through Color.parseColor, which throws on a value
        // it cannot parse.
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        placeOrderButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        placeOrderButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));
        // The summary is requested once for each onCreate; this class has no other place that
        // reloads it.
        loadSummary();

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing without setResult gives the caller RESULT_CANCELED and null data, which
            // ApplyPromoCodeActivity's onActivityResult skips.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
