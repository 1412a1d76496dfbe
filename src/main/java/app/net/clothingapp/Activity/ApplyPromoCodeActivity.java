/*
 * Shows a provider's promo codes with the cart's sub total and grand total, then sends the user to
 * choose a delivery address for delivery type "H" or "S". onCreate reads the user, provider and
 * app ids from preferences and calls fetchPromoCodes. A successful promo reply fills the list and
 * then chains into loadTotals, so totals are requested only after that reply arrives, whether or
 * not it held any codes. The submit button starts DeliveryAddressActivity with request code 4.
 * onActivityResult passes a "booking" result with the same code back to whichever screen started
 * this one.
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
import android.widget.RadioButton;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.PromoCodeAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.PromoCode;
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

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPromoCodeActivity extends AppCompatActivity {

    public RecyclerView promoRecycler;
    Typeface labelTypeface, radioTypeface, amountTypeface;
    /**
     * These are static, so they belong to the class rather than to an instance; each onCreate
     * overwrites them with the views of the newest screen.
     */
    public static TextView subTotalText, grandTotalText;
    PromoCode promoCode;
    /**
     * Refilled from scratch on each promo reply; PromoCodeAdapter is handed this same list object.
     */
    ArrayList<PromoCode> promoCodes = new ArrayList<>();
    PromoCodeAdapter promoAdapter;
    TextView subTotalLabel, grandTotalLabel;
    RadioButton homeDeliveryRadio, directRadio;
    FancyButton submitButton;
    /**
     * userId, providerId and appId come from preferences in onCreate; deliveryType is set only by
     * the submit button, as "H" or "S".
     */
    String userId, deliveryType, providerId, appId;
    public static AVLoadingIndicatorView progressView;

    /**
     * Posts {"ProviderId": providerId} to the promo code URL through the RequestManager queue; all
     * result handling happens in the listeners below.
     */
    public void fetchPromoCodes() {
        progressView.setVisibility(View.VISIBLE);

        JSONObject request = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so the catch is not
        // expected to run; a null providerId removes the key rather than sending null.
        try {
            request.put("ProviderId", providerId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getPromoCodeUrl() + request);


        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getPromoCodeUrl(), request, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // INVISIBLE keeps the indicator's space in the layout, unlike the GONE used
                // elsewhere; loadTotals makes it visible again straight afterwards.
                progressView.setVisibility(View.INVISIBLE);
                Log.i("Clothing:", AppConfig.getStateListUrl() + response);

                // Cleared before parsing so that a repeated call replaces the codes instead of
                // adding duplicates.
                promoCodes.clear();

                // isNull is true both for a missing key and for a JSON null, so either case skips
                // parsing and leaves the list empty.
                if (!response.isNull("promocode")) {


                    JSONArray promoArray = response.optJSONArray("promocode");

                    for (int i = 0; i < promoArray.length(); i++) {
                        JSONObject promoObj = promoArray.optJSONObject(i);
                        // optString gives "" for a missing field, so an entry without a Discount
                        // still becomes a PromoCode with an empty discount.
                        String id = promoObj.optString("PromocodeId");
                        String code = promoObj.optString("Promocode");
                        String discount = promoObj.optString("Discount");
                        String desc = promoObj.optString("DiscountDesc");
                        promoCode = new PromoCode(id, code , discount,desc);
                        promoCodes.add(promoCode);
                    }


            }
                // An adapter is set only when codes arrived; with none, the recycler keeps any
                // adapter it already had (none on first load). Both branches go on to load the
                // totals.
                if(promoCodes.size()!=0)
                {
                    promoAdapter = new PromoCodeAdapter(getApplicationContext(), promoCodes);
                    promoRecycler.setAdapter(promoAdapter);
                    promoRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                    loadTotals();
                }
                else
                    {
                     loadTotals();
                    }

            }
            }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the indicator is hidden; loadTotals is not called, so the totals
                // stay blank.
                progressView.setVisibility(View.GONE);
            }
        });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }
    /**
     * Asks the apply-promo URL for the cart totals with Promocodeid "0" and Checked "false", which
     * this screen always sends as fixed strings. The reply fills the two static total views.
     */
    public void loadTotals() {

        progressView.setVisibility(View.VISIBLE);

        JSONObject request = new JSONObject();
        try {

            request.put("UserId",userId);
            request.put("Promocodeid","0");
            request.put("Checked","false");
            request.put("ProviderId",providerId);
            request.put("AppId",appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getApplyPromoCodeUrl() + request);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getApplyPromoCodeUrl(), request, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                System.out.println(response);
                progressView.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                // optString returns "" for a missing key, so a reply without "subtotal" shows just
                // "₹ ", while a subtotal of 450 shows "₹ 450".
                String subTotal = response.optString("subtotal");
                String grandTotal = response.optString("grandtotal");

                subTotalText.setText("₹ "+subTotal);
                grandTotalText.setText("₹ "+grandTotal);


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
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Clothing:", "request code:  " + requestCode);

        // Code 4 is the one the submit button uses for DeliveryAddressActivity; any "value" extra
        // other than "booking" leaves this screen open.
        if (requestCode == 4) {
            if (data != null) {
                String intentStatus = data.getStringExtra("value");
                // Pass a completed booking on to the calling screen
                if (intentStatus.equalsIgnoreCase("booking")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("value", intentStatus);
                    // Reusing code 4 and the "booking" value lets the screen that started this one
                    // react to it the same way this one does.
                    setResult(4, returnIntent);
                    finish();
                }


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_promo_code);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Colors are stored in PreferenceKeys as strings; Color.parseColor throws
        // IllegalArgumentException if one cannot be parsed.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Apply PromoCode");
        actionBar.setDisplayHomeAsUpEnabled(true);


        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        promoRecycler = (RecyclerView) findViewById(R.id.recyclerview_promocode);
        subTotalText = (TextView) findViewById(R.id.textview_subTotal);
        grandTotalText = (TextView) findViewById(R.id.textview_grandTotal);
        submitButton = (FancyButton) findViewById(R.id.button_submit);
        homeDeliveryRadio = (RadioButton) findViewById(R.id.radio_homeDelivery);
        directRadio = (RadioButton) findViewById(R.id.radio_direct);
        subTotalLabel = (TextView) findViewById(R.id.subTotal);
        grandTotalLabel = (TextView) findViewById(R.id.grandTotal);

        labelTypeface = FontUtils.getHeadingTypeface(getApplicationContext() );
        radioTypeface = FontUtils.getBodyTypeface(getApplicationContext());
        amountTypeface= FontUtils.getAmountTypeface(getApplicationContext());

        subTotalLabel.setTypeface(labelTypeface);
        grandTotalLabel.setTypeface(labelTypeface);
        grandTotalText.setTypeface(amountTypeface);
        subTotalText.setTypeface(amountTypeface);
        directRadio.setTypeface(radioTypeface);
        homeDeliveryRadio.setTypeface(radioTypeface);
        submitButton.getTextViewObject().setTypeface(labelTypeface);

        // These ids must be loaded before fetchPromoCodes below, because both of its requests read
        // them.
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);
        appId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.androidIdKey);

        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        submitButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        submitButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));
        fetchPromoCodes();


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With neither option checked, a toast asks for a delivery type and no screen is
                // started.
                if (!homeDeliveryRadio.isChecked() && !directRadio.isChecked()) {
                    TastyToast.makeText(getApplicationContext(), "Please Select the delivery type", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    // "H" marks the home delivery option and "S" the direct one;
                    // DeliveryAddressActivity receives it as the "deliveryType" extra.
                    if (homeDeliveryRadio.isChecked()) {
                        deliveryType = "H";

                        Intent intent = new Intent(getApplicationContext(), DeliveryAddressActivity.class);
                        intent.putExtra("deliveryType", deliveryType);
                        startActivityForResult(intent, 4);

                    }
                    if (directRadio.isChecked()) {
                        deliveryType = "S";

                        Intent intent = new Intent(getApplicationContext(), DeliveryAddressActivity.class);
                        intent.putExtra("deliveryType", deliveryType);
                        startActivityForResult(intent, 4);

                    }

                }
            }
        });



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without setting a result. super still runs
            // afterwards and its return value is passed on.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
