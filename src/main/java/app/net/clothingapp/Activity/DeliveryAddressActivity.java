/*
 * Runs two server requests: loadAddresses fetches the user's saved addresses into the static
 * addressList and attaches a new AddressAdapter, and confirmDeliveryAddress posts the chosen
 * pincode and, on code "1", writes the address id and delivery type to preferences before opening
 * BookingSummaryActivity. Adding an address opens AddNewAddressActivity with request code 3, and a
 * result with data triggers a reload. Request code 4 carries a "booking" result on to this
 * screen's caller. deliveryType comes from the starting intent, and onCreate stores the current
 * instance in activityInstance.
 */
package app.net.clothingapp.Activity;

import android.app.Activity;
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
import app.net.clothingapp.adapter.AddressAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Address;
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

/**
 * Lists the saved addresses, checks the chosen address's pincode with the server, then opens the
 * booking summary. selectedAddressId and pincode are read here but not assigned in this class:
 * AddressAdapter sets them, with the other address fields, when an address is chosen.
 */
public class DeliveryAddressActivity extends AppCompatActivity {

    Typeface primaryFont, secondaryFont;

    /**
     * continueButton is a TextView used as a button, so it gets its colors and typeface set
     * directly.
     */
    TextView addNewAddressText, continueButton;

    String userId, providerId;

    public static RecyclerView addressRecyclerView;
    public static ArrayList<Address> addressList = new ArrayList<>();
    public static AVLoadingIndicatorView progressIndicator;
    /**
     * Static, so the values outlive an instance; onCreate resets only deliveryType, and the others
     * keep whatever was last assigned to them.
     */
    public static String selectedAddressId, pincode, addressName, addressEmail, addressPhone, addressLine, addressCity, selectedState, deliveryType;
    public static String lastAddressId;

    /**
     * Set to the current instance in onCreate, so it refers to the most recently created screen.
     */
    public static Activity activityInstance;

    /**
     * Shows the progress indicator and queues one POST with UserId and ProviderId; the list and
     * adapter change only in the success callback.
     */
    public void loadAddresses(){

        progressIndicator.setVisibility(View.VISIBLE);

        JSONObject inputObject = new JSONObject();
        try {
            inputObject.put("UserId", userId);
            inputObject.put("ProviderId", providerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: "+ AppConfig.getShippingAddressUrl()+inputObject);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getShippingAddressUrl(), inputObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseObject) {

                progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: "+responseObject);

                addressList.clear();

                JSONArray addressArray = responseObject.optJSONArray("Addresses");

                // The null check sits in the loop condition, so a reply without Addresses leaves
                // the list empty and an empty adapter is still attached.
                for (int i = 0; addressArray != null && i < addressArray.length(); i++){

                    JSONObject object = addressArray.optJSONObject(i);

                    String addressId = object.optString("AddressId");
                    String name = object.optString("Name");
                    String emailId = object.optString("EmailId");
                    String contactNo = object.optString("ContactNo");
                    String address1 = object.optString("Address1");
                    String address2 = object.optString("Address2");
                    String city = object.optString("City");
                    String stateId = object.optString("StateId");
                    String state = object.optString("State");
                    String country = object.optString("Country");
                    // This local pincode shadows the static field of the same name; parsing never
                    // changes the selected pincode.
                    String pincode = object.optString("Pincode");

                    // Argument order must match Address's constructor: contactNo is read third but
                    // passed last.
                    Address address = new Address(addressId, name, emailId, address1, address2, city, stateId, state, country, pincode, contactNo);
                    addressList.add(address);
                }

                // A new adapter is built on every load, over the same shared list.
                AddressAdapter adapter = new AddressAdapter(getApplicationContext(), addressList);
                addressRecyclerView.setAdapter(adapter);
                addressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the indicator is hidden; the list shown from an earlier load
                // stays.
                progressIndicator.setVisibility(View.GONE);
            }
        });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Sends the static pincode, the one confirmed against the selection in the continue handler's
     * null check on selectedAddressId; note the user key is "userid" here, unlike "UserId" in
     * loadAddresses.
     */
    public void confirmDeliveryAddress(){

        progressIndicator.setVisibility(View.VISIBLE);

        JSONObject inputObject = new JSONObject();
        try {
            inputObject.put("userid", userId);
            inputObject.put("ProviderId", providerId);
            inputObject.put("Pincode", pincode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: "+ AppConfig.getCheckPincodeUrl()+inputObject);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getCheckPincodeUrl(), inputObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseObject) {

                progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: "+responseObject);

                String code = responseObject.optString("code");
                String message = responseObject.optString("message");

                // Only a code of "1" counts as success; any other code, including the empty string
                // for a missing key, shows the server's message as an error toast.
                if (code.equalsIgnoreCase("1")){
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                    // The address id and delivery type are written to preferences only after the
                    // pincode check passes, just before the summary screen opens.
                    PreferenceUtils.putString(getApplicationContext(), PreferenceKeys.addressIdKey, selectedAddressId);
                    PreferenceUtils.putString(getApplicationContext(), PreferenceKeys.bookingTypeKey, deliveryType);

                    Intent intent = new Intent(getApplicationContext(), BookingSummaryActivity.class);
                    startActivityForResult(intent, 4);
                }
                else {
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressIndicator.setVisibility(View.GONE);
            }
        });

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("Clothing:", "request code:  " + requestCode);

        // Code 3 is the add-address screen; the returned value is only logged, and the reload
        // happens whenever any data comes back.
        if (requestCode == 3) {

            if (data != null) {
                String value = data.getStringExtra("value");
                Log.i("Clothing:", "value: " + value + " " + requestCode);

                loadAddresses();
            }
        }

        else if (requestCode == 4) {
            if (data != null) {
                String value = data.getStringExtra("value");

                // A "booking" value is forwarded to this screen's caller with code 4 and the
                // screen closes; other values leave it open.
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
        setContentView(R.layout.activity_delivery_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Delivery Address");
        actionBar.setDisplayHomeAsUpEnabled(true);

        activityInstance = this;
        secondaryFont = FontUtils.getBoldTypeface(getApplicationContext());
        primaryFont = FontUtils.getRegularTypeface(getApplicationContext());

        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        addNewAddressText = (TextView) findViewById(R.id.textview_addNewAddress);
        addressRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_addressList);
        continueButton = (TextView) findViewById(R.id.button_continue);

        addNewAddressText.setTypeface(secondaryFont);
        continueButton.setTypeface(secondaryFont);

        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);

        // Null when the starting intent has no "deliveryType" extra; it is stored under
        // bookingTypeKey after a successful pincode check.
        deliveryType = getIntent().getStringExtra("deliveryType");

        continueButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        continueButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));

        // The indicator takes the accent color so the loading state matches the configured theme.
        progressIndicator.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        loadAddresses();

        addNewAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddNewAddressActivity.class);
                intent.putExtra("from", "add");
                // Request code 3 routes this screen's result to the reload branch in
                // onActivityResult.
                startActivityForResult(intent, 3);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selected address no request is sent and only an error toast is shown.
                if (selectedAddressId != null) {
                    confirmDeliveryAddress();
                }
                else {
                    TastyToast.makeText(getApplicationContext(), "Please select your delivery address", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The screen is finished, and the superclass result is still returned below.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
