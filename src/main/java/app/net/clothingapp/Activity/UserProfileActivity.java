/*
 * Shows and edits the signed-in user's profile. loadStates fetches the state list with a GET and,
 * only after it arrives, calls loadProfile, which fills the fields and selects the user's state in
 * the spinner. stateId is shared: the spinner listener, loadProfile and the update button all read
 * or write it. The update button copies the fields into the string members, checks them in a fixed
 * order and calls updateProfile, which posts everything and saves the returned user name on
 * success.
 */
package app.net.clothingapp.Activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.SpinnerAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.SpinnerItem;
import app.net.clothingapp.network.RequestManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Each reply puts the "Select State" placeholder with id "0" at index 0, so spinner positions
     * match list indexes one to one.
     */
    ArrayList<SpinnerItem> stateList = new ArrayList<>();

    EditText nameField, emailField, contactField, addressField, cityField, pincodeField;
    Spinner stateSpinner;
    Button updateButton;
    AVLoadingIndicatorView progressView;
    Typeface regularTypeface, boldTypeface;

    /**
     * onCreate reads these from preferences; both profile requests send them.
     */
    String userId, providerId;
    /**
     * The update button fills these from the fields only when tapped. stateId instead follows the
     * spinner and the loaded profile.
     */
    String name, email, contactNo, address, city, stateId, pincode;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        return java.util.regex.Pattern.compile(EMAIL_PATTERN).matcher(email).matches();
    }

    public void loadStates() {
        progressView.setVisibility(View.VISIBLE);
        // The list is cleared when the request is made; the placeholder and the states are added
        // only when the reply arrives.
        stateList.clear();

        StringRequest objRequest = new StringRequest(Request.Method.GET, AppConfig.getStateListUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressView.setVisibility(View.INVISIBLE);
                Log.i("Clothing:", AppConfig.getStateListUrl() + response);

                // The placeholder goes in first so it sits at position 0, and the update check
                // rejects its "0" id.
                stateList.add(new SpinnerItem("0", "Select State", ""));
                try {
                    // If the reply is not valid JSON, the catch below skips both the spinner setup
                    // and the profile load.
                    JSONArray stateArray = new JSONObject(response).optJSONArray("Stateslist");
                    for (int i = 0; i < stateArray.length(); i++) {
                        JSONObject obj = stateArray.optJSONObject(i);
                        stateList.add(new SpinnerItem(obj.optString("StateId"), obj.optString("StateName"), obj.optString("CountryId")));
                    }

                    stateSpinner.setAdapter(new SpinnerAdapter(getApplicationContext(), stateList, "delivery"));
                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes stateList directly, because the adapter was built
                            // from that same list.
                            stateId = stateList.get(position).getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The profile is loaded once the states are in, so its StateId can be selected.
                    loadProfile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(objRequest);
    }

    /**
     * Sends UserId and ProviderId and fills each field from the reply; a missing key puts "" into
     * its field, since optString returns "" for it.
     */
    public void loadProfile() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("UserId", userId);
            requestObj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getUserProfileUrl() + requestObj);

        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getUserProfileUrl(), requestObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);

                nameField.setText(response.optString("Customername"));
                emailField.setText(response.optString("EmailId"));
                contactField.setText(response.optString("ContactNo"));
                addressField.setText(response.optString("Address1"));
                cityField.setText(response.optString("City"));
                pincodeField.setText(response.optString("Pincode"));

                // The comparison ignores case. For example, a StateId of "7" that matches the
                // entry at index 3 sets stateId to "7" and selects position 3. With no match,
                // nothing is selected here and stateId keeps its current value.
                String userStateId = response.optString("StateId");
                for (int j = 0; j < stateList.size(); j++) {
                    if (userStateId.equalsIgnoreCase(stateList.get(j).getId())) {
                        stateId = userStateId;
                        stateSpinner.setSelection(j);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(objRequest);
    }

    /**
     * Sends the values the update button copied from the fields, together with stateId. It does no
     * checks of its own, so it relies on the button's checks having passed.
     */
    public void updateProfile() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("UserId", userId);
            requestObj.put("ProviderId", providerId);
            requestObj.put("Customername", name);
            requestObj.put("EmailId", email);
            requestObj.put("ContactNo", contactNo);
            requestObj.put("Address1", address);
            requestObj.put("City", city);
            requestObj.put("StateId", stateId);
            requestObj.put("Pincode", pincode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getUpdateUserProfileUrl() + requestObj);

        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getUpdateUserProfileUrl(), requestObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);

                String message = response.optString("message");
                // Code "1" marks success, and the reply's "username" is then stored under
                // userNameKey. The server's message is toasted in both cases.
                if (response.optString("code").equalsIgnoreCase("1")) {
                    PreferenceUtils.putString(getApplicationContext(), PreferenceKeys.userNameKey, response.optString("username"));
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                } else {
                    TastyToast.makeText(getApplicationContext(), message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(objRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("User Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);

        regularTypeface = FontUtils.getRegularTypeface(getApplicationContext());
        boldTypeface = FontUtils.getBoldTypeface(getApplicationContext());

        // These are read before loadStates below, because loadProfile sends them.
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);

        nameField = (EditText) findViewById(R.id.edittext_name);
        emailField = (EditText) findViewById(R.id.edittext_emailId);
        contactField = (EditText) findViewById(R.id.edittext_contactNo);
        addressField = (EditText) findViewById(R.id.edittext_address);
        cityField = (EditText) findViewById(R.id.edittext_city);
        stateSpinner = (Spinner) findViewById(R.id.spinner_state);
        pincodeField = (EditText) findViewById(R.id.edittext_pincode);
        updateButton = (Button) findViewById(R.id.button_update);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);

        nameField.setTypeface(regularTypeface);
        emailField.setTypeface(regularTypeface);
        contactField.setTypeface(regularTypeface);
        addressField.setTypeface(regularTypeface);
        cityField.setTypeface(regularTypeface);
        pincodeField.setTypeface(regularTypeface);
        updateButton.setTypeface(boldTypeface);

        updateButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        updateButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        // Starts the chain that loads the states and then the profile. The button is wired
        // afterwards, but its handler reads only views and members, so the order does not matter
        // to it.
        loadStates();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes fresh copies of the field text on each tap; updateProfile sends these
                // copies, not the views.
                name = nameField.getText().toString();
                email = emailField.getText().toString();
                contactNo = contactField.getText().toString();
                address = addressField.getText().toString();
                city = cityField.getText().toString();
                pincode = pincodeField.getText().toString();

                // Same checks, order and messages as RegisterActivity, less the password.
                if (name.length() == 0) {
                    nameField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your name", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (email.length() == 0) {
                    emailField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your email id", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (!isValidEmail(email)) {
                    emailField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter the valid email id", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (contactNo.length() == 0) {
                    contactField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your contact no", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (address.length() == 0) {
                    addressField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your address", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (city.length() == 0) {
                    cityField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your city", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (stateId == null || stateId.equalsIgnoreCase("0")) {
                    TastyToast.makeText(getApplicationContext(), "Please select your state", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else if (pincode.length() == 0) {
                    pincodeField.requestFocus();
                    TastyToast.makeText(getApplicationContext(), "Please enter your pincode", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                } else {
                    // Reached only when every check above passes.
                    updateProfile();
                }
            }
        });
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
