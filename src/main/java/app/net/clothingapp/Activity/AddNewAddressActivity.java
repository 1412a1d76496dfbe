/*
 * Collects a delivery address, checks it on the device and posts it to the store, either as a new
 * address or as an edit of an existing one. onCreate styles the views, reads the user id and the
 * "from" and "addressId" extras, then starts loadStates. The state-list response fills the spinner
 * and, when "from" is "update", chains into loadAddressDetails so the stored state can be matched
 * against the loaded list. A submit click copies the field text into the shared String fields,
 * which addAddress or updateAddress then send, while stateId is kept current by the spinner's
 * selection listener. On success either request hands result code 3, with extra "value" set to
 * "address", back to the caller and closes the screen.
 */
package app.net.clothingapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.SpinnerAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.model.SpinnerItem;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressActivity extends AppCompatActivity {

    /**
     * customFont is applied to the submit button's text, typeface to every edit field.
     */
    Typeface customFont, typeface;
    EditText nameField, emailField, phoneField, addressField, cityField, pincodeField;
    FancyButton submitButton;
    /**
     * name through pincode hold a snapshot of the field text taken on each submit click and read
     * by addAddress and updateAddress; stateId holds the id of the selected spinner entry, where
     * "0" marks the placeholder and null means no selection has been reported yet.
     */
    String pincode, city, stateId, name, email, phone, address1, userId, token, from, addressId;
    Spinner stateSpinner;
    /**
     * Index in states of the state stored with the address being edited; if no id matches it keeps
     * its earlier value, initially 0, the placeholder.
     */
    int selectedStatePosition;
    /**
     * Once the state list has arrived, index 0 is the "Select State" placeholder with id "0" and
     * the server's states follow in order, so a spinner position is directly an index into this
     * list.
     */
    ArrayList<SpinnerItem> states = new ArrayList<>();
    AVLoadingIndicatorView loadingIndicator;

    private boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Sends the snapshot taken by the submit click to the insert endpoint, so it must only run
     * after the click has filled those fields. Address2 always goes out empty and CountryId is
     * fixed at "1".
     */
    public void addAddress() {
        loadingIndicator.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", name);
            jsonObject.put("ContactNo", phone);
            jsonObject.put("EmailId", email);
            jsonObject.put("Address1", address1);
            jsonObject.put("Address2", "");
            jsonObject.put("City", city);
            jsonObject.put("StateId", stateId);
            jsonObject.put("CountryId", "1");
            jsonObject.put("Pincode", pincode);
            jsonObject.put("UserId", userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getInsertShippingAddressUrl() + jsonObject);

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getInsertShippingAddressUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                loadingIndicator.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                String code = response.optString("code");
                String message = response.optString("message");

                // optString gives "" when "code" is absent, so a missing code counts as a failure;
                // only the string "1" is success.
                if (code.equalsIgnoreCase("1")) {
                    // The toast shows the server's own message in both the success case and the
                    // failure case.
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("value", ("address"));
                    // Only on success is the result set and the screen closed; on failure the
                    // fields stay filled so the user can correct them and submit again.
                    setResult(3, returnIntent);
                    finish();
                } else {
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end here with a generic message; nothing is retried
                // automatically.
                loadingIndicator.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

        // The request runs asynchronously, so the loader shown at the top stays visible until one
        // of the two callbacks hides it.
        RequestManager.getInstance(this).addToRequestQueue(jsObjectRequest);
    }

    /**
     * Clearing states first means a repeat call rebuilds the list instead of appending duplicates.
     * The list becomes the placeholder followed by each entry of "Stateslist" in server order, so
     * a reply with two states gives a size of 3, with the real states at positions 1 and 2.
     */
    public void loadStates() {
        loadingIndicator.setVisibility(View.VISIBLE);
        states.clear();
        StringRequest stringRequest = new StringRequest
                (Request.Method.GET, AppConfig.getStateListUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // INVISIBLE keeps the loader's layout space, unlike the GONE used by the
                        // other callbacks.
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        Log.i("Clothing:", AppConfig.getStateListUrl() + response);
                        try {
                            // The submit checks treat this placeholder id "0" as no state chosen.
                            SpinnerItem item = new SpinnerItem("0", "Select State", "");

                            states.add(item);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("Stateslist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject stateObject = jsonArray.optJSONObject(i);
                                String stateId = stateObject.optString("StateId");
                                String stateName = stateObject.optString("StateName");
                                String countryId = stateObject.optString("CountryId");
                                states.add(new SpinnerItem(stateId, stateName, countryId));
                            }
                            Log.i("Clothing:", "arraylist state: " + states.size());
                            SpinnerAdapter profileTypeAdapter = new SpinnerAdapter(getApplicationContext(), states, "delivery");
                            stateSpinner.setAdapter(profileTypeAdapter);
                            // Replaces the listener installed in onCreate, since a spinner keeps
                            // only one; both copy the id at the chosen position into stateId.
                            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    stateId = states.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // Edit mode loads the stored address only after states is filled,
                            // because loadAddressDetails sets up the spinner only when the list is
                            // non-empty.
                            if (from.equalsIgnoreCase("update")) {
                                loadAddressDetails();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure states stays empty and, in edit mode, the stored address is
                        // never loaded.
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                });

        RequestManager.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the address being edited, using the user id and the addressId extra, and puts the
     * first element of "Addresses" into the text fields. It then finds the stored StateId in
     * states to preselect the spinner, so it relies on loadStates having filled the list, which is
     * why it is only called from that callback.
     */
    public void loadAddressDetails() {
        loadingIndicator.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("AddressId", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getShippingAddressUrl() + jsonObject);
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig .getShippingAddressUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingIndicator.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);

                JSONArray jsonArray = response.optJSONArray("Addresses");
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                String addressId = jsonObject.optString("AddressId");
                String name = jsonObject.optString("Name");
                String emailId = jsonObject.optString("EmailId");
                String contactNo = jsonObject.optString("ContactNo");
                String address1 = jsonObject.optString("Address1");
                String address2 = jsonObject.optString("Address2");
                String city = jsonObject.optString("City");
                // These locals shadow the fields of the same names, so the values reach the screen
                // only through the setText calls and the spinner selection below, and the
                // assignment inside the loop changes only this local.
                String stateId = jsonObject.optString("StateId");
                String country = jsonObject.optString("Country");
                String pincode = jsonObject.optString("Pincode");

                nameField.setText(name);
                emailField.setText(emailId);
                phoneField.setText(contactNo);
                addressField.setText(address1);
                cityField.setText(city);
                pincodeField.setText(pincode);

                // The loop runs to the end without stopping, so if ids repeat the last match wins.
                // For example, a stored StateId of "12" held by the entry at index 5 sets
                // selectedStatePosition to 5.
                if (states.size() != 0) {
                    for (int j = 0; j < states.size(); j++) {
                        if (stateId.equalsIgnoreCase(states.get(j).getId())) {
                            selectedStatePosition = j;
                            stateId = states.get(j).getId();
                        }
                    }
                    // A fresh adapter is set before setSelection so that the stored state is
                    // shown; the field stateId then changes only when the spinner's listener
                    // reports that selection.
                    SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), states, "delivery");
                    stateSpinner.setAdapter(adapter);
                    stateSpinner.setSelection(selectedStatePosition);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIndicator.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(this).addToRequestQueue(jsObjectRequest);
    }

    /**
     * Builds the same payload as addAddress plus AddressId from the launching intent, and posts it
     * to the update endpoint; the field snapshot from the submit click must already be set.
     */
    public void updateAddress() {
        loadingIndicator.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", name);
            jsonObject.put("ContactNo", phone);
            jsonObject.put("EmailId", email);
            jsonObject.put("Address1", address1);
            jsonObject.put("Address2", "");
            jsonObject.put("City", city);
            jsonObject.put("StateId", stateId);
            jsonObject.put("CountryId", "1");
            jsonObject.put("Pincode", pincode);
            jsonObject.put("UserId", userId);
            jsonObject.put("AddressId", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig .getUpdateShippingAddressUrl() + jsonObject);

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getUpdateShippingAddressUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingIndicator.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                String code = response.optString("code");
                String message = response.optString("message");

                // As in addAddress, only the string "1" in "code" counts as success.
                if (code.equalsIgnoreCase("1")) {
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("value", ("address"));
                    setResult(3, returnIntent);
                    // On success the preference key "update" is also stored with the value
                    // "update" before the screen closes.
                    PreferenceUtils.savePreference(getApplicationContext(), "update", "update");
                    finish();

                } else {
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIndicator.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(this).addToRequestQueue(jsObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The colours come as strings from PreferenceKeys, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Delivery Address");
        actionBar.setDisplayHomeAsUpEnabled(true);


        customFont = FontUtils.getCustomFont(getApplicationContext());
        typeface = FontUtils.getTypeface(getApplicationContext());

        // userId is sent with every request; the address calls identify the user by this stored
        // value.
        userId = PreferenceUtils.getPreference(getApplicationContext(), PreferenceKeys.userIdKey);
        token = PreferenceUtils.getPreference(getApplicationContext(), PreferenceKeys.providerIdKey);
        // A "from" value of "update" (any case) selects edit mode, and any other value means
        // adding; addressId matters only in edit mode.
        from = getIntent().getStringExtra("from");
        addressId = getIntent().getStringExtra("addressId");

        nameField = (EditText) findViewById(R.id.edittext_name);
        emailField = (EditText) findViewById(R.id.edittext_emailId);
        phoneField = (EditText) findViewById(R.id.editext_phoneNumber);
        addressField = (EditText) findViewById(R.id.editext_address1);
        cityField = (EditText) findViewById(R.id.edittext_city);
        stateSpinner = (Spinner) findViewById(R.id.spinner_state);
        submitButton = (FancyButton) findViewById(R.id.button_submit);
        pincodeField = (EditText) findViewById(R.id.editext_pincode);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressView);

        nameField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        phoneField.setTypeface(typeface);
        addressField.setTypeface(typeface);
        cityField.setTypeface(typeface);
        pincodeField.setTypeface(typeface);

        submitButton.getTextViewObject().setTypeface(customFont);
        submitButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        submitButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));

        loadingIndicator.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        // Starts the asynchronous state load; the spinner stays empty until the response arrives.
        loadStates();


        // Covers selections made before loadStates installs its own identical listener, and copies
        // the chosen state's id into stateId.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stateId = states.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reads every field first, then checks them in a fixed order: name, email present, email
        // format, phone, address, city, state, pincode. Only the first failure is reported, and it
        // moves focus to the failing field, except for state and pincode, which only show a toast.
        // For example, an invalid email together with an empty city gives only the email message.
        // Each check is on length only, so whitespace counts as input.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameField.getText().toString();
                email = emailField.getText().toString();
                phone = phoneField.getText().toString();
                address1 = addressField.getText().toString();
                city = cityField.getText().toString();
                pincode = pincodeField.getText().toString();

                // The two branches run the same chain and differ only in the final call,
                // updateAddress or addAddress.
                if (from.equalsIgnoreCase("update")) {
                    if (name.length() != 0) {
                        if (email.length() != 0) {
                            if (isValidEmail(email)) {
                                if (phone.length() != 0) {
                                    if (address1.length() != 0) {
                                        if (city.length() != 0) {
                                            // A null stateId means no selection has been reported
                                            // yet, and "0" is the placeholder; both are refused.
                                            if (stateId != null && !stateId.equalsIgnoreCase("0")) {
                                                if (pincode.length() != 0) {
                                                    updateAddress();
                                                } else {
                                                    TastyToast.makeText(getApplicationContext(), "Please enter your pincode",
                                                            TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                                }
                                            } else {
                                                TastyToast.makeText(getApplicationContext(), "Please select your state",
                                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                            }
                                        } else {
                                            cityField.requestFocus();
                                            TastyToast.makeText(getApplicationContext(), "Please enter the city",
                                                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                        }
                                    } else {
                                        addressField.requestFocus();
                                        TastyToast.makeText(getApplicationContext(), "Please enter the address1",
                                                TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                    }
                                } else {
                                    phoneField.requestFocus();
                                    TastyToast.makeText(getApplicationContext(), "Please enter your phone number",
                                            TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                }
                            } else {
                                emailField.requestFocus();
                                TastyToast.makeText(getApplicationContext(), "Please enter the valid email id",
                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            }
                        } else {
                            emailField.requestFocus();
                            TastyToast.makeText(getApplicationContext(), "Please enter your email id",
                                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {
                        nameField.requestFocus();
                        TastyToast.makeText(getApplicationContext(), "Please enter your Name",
                                TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                } else {
                    if (name.length() != 0) {
                        if (email.length() != 0) {
                            if (isValidEmail(email)) {
                                if (phone.length() != 0) {
                                    if (address1.length() != 0) {
                                        if (city.length() != 0) {
                                            if (stateId != null && !stateId.equalsIgnoreCase("0")) {
                                                if (pincode.length() != 0) {
                                                    addAddress();
                                                } else {
                                                    TastyToast.makeText(getApplicationContext(), "Please enter your pincode",
                                                            TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                                }
                                            } else {
                                                TastyToast.makeText(getApplicationContext(), "Please select your state",
                                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                            }
                                        } else {
                                            cityField.requestFocus();
                                            TastyToast.makeText(getApplicationContext(), "Please enter the city",
                                                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                        }
                                    } else {
                                        addressField.requestFocus();
                                        TastyToast.makeText(getApplicationContext(), "Please enter the address1",
                                                TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                    }
                                } else {
                                    phoneField.requestFocus();
                                    TastyToast.makeText(getApplicationContext(), "Please enter your phone number",
                                            TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                                }
                            } else {
                                emailField.requestFocus();
                                TastyToast.makeText(getApplicationContext(), "Please enter the valid email id",
                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                            }
                        } else {
                            emailField.requestFocus();
                            TastyToast.makeText(getApplicationContext(), "Please enter your email id",
                                    TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }
                    } else {
                        nameField.requestFocus();
                        TastyToast.makeText(getApplicationContext(), "Please enter your Name",
                                TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
