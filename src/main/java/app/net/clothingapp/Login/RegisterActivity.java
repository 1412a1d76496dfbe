/*
 * Collects a new customer's details and registers them with the server. onCreate styles the form,
 * reads the "from" extra and provider id, and calls loadStates. That method GETs the state list,
 * puts a "Select State" placeholder with id "0" first, and binds the list to the spinner so a
 * selection writes stateId. The register button copies every field, checks them in form order, and
 * calls register to POST them once all pass. Code "1" saves the returned user id and name, then
 * closes this screen and the LoginActivity held in LoginActivity.instance.
 */
package app.net.clothingapp.Login;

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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Backs the spinner: index i in this list is spinner position i, which the selection listener
     * relies on.
     */
    ArrayList<SpinnerItem> stateList=new ArrayList<>();
    /**
     * A scratch reference while the list is built; the chosen state is kept in stateId.
     */
    SpinnerItem selectedState;

    EditText nameField,emailField,passwordField,contactField,addressField,cityField,pincodeField;
    Spinner stateSpinner;
    TextView registerText;
    ImageView backgroundImage;

    Typeface regularTypeface,boldTypeface;
    AVLoadingIndicatorView progressView;

    String fromSource;
    /**
     * Each field is copied from its input by the click handler right before register reads it.
     * stateId is set only by the spinner listener and stays null until the list loads and an item
     * is selected.
     */
    String name,email,password,contactNo,address,city,stateId,pincode,providerId;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(EMAIL_PATTERN);
        java.util.regex.Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Clears the list before the request so a repeat call does not duplicate entries; the spinner
     * keeps its old adapter until the reply arrives.
     */
    public void loadStates(){
        progressView.setVisibility(View.VISIBLE);
        stateList.clear();

        StringRequest objRequest = new StringRequest(Request.Method.GET, AppConfig.getStateListUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // INVISIBLE rather than GONE keeps the indicator's space in the layout.
                progressView.setVisibility(View.INVISIBLE);

                Log.i("Clothing:", AppConfig.getStateListUrl()+response);

                // If the reply has no Stateslist array, the loop adds nothing and the spinner
                // shows only this placeholder.
                selectedState = new SpinnerItem("0","Select State","");
                stateList.add(selectedState);

                try {
                    JSONObject mainObj=new JSONObject(response);
                    JSONArray stateArray=mainObj.optJSONArray("Stateslist");

                    // The null check in the loop condition covers a reply without Stateslist.
                    for (int i=0;stateArray!=null && i<stateArray.length();i++){
                        JSONObject obj=stateArray.optJSONObject(i);
                        String stateIdValue=obj.optString("StateId");
                        String stateName=obj.optString("StateName");
                        String countryId=obj.optString("CountryId");

                        // SpinnerItem takes id, name and country id in that order, as in the
                        // placeholder above.
                        selectedState=new SpinnerItem(stateIdValue,stateName,countryId);
                        stateList.add(selectedState);
                    }

                    Log.i("Clothing:", "arraylist state: "+stateList.size());

                    // The adapter and listener are bound only after parsing succeeds. On a
                    // JSONException nothing is bound, stateId stays null, and submitting reports
                    // that no state is selected.
                    SpinnerAdapter stateAdapter=new SpinnerAdapter(getApplicationContext(),stateList,"register");
                    stateSpinner.setAdapter(stateAdapter);
                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Position 0 yields "0", which the submit check rejects, so choosing
                            // the placeholder counts as no choice. For example, a reply with two
                            // states gives positions 0 to 2, and choosing position 2 stores the
                            // second state's StateId.
                            stateId = stateList.get(position).getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.INVISIBLE);
                TastyToast.makeText(getApplicationContext(),"Could not reach the store, please try again",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        // Queued only; onCreate carries on without waiting for the list.
        RequestManager.getInstance(this).addToRequestQueue(objRequest);
    }

    /**
     * Sends the values last copied by the click handler; stateId must already hold a real state
     * id.
     */
    public void register(){
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("Customername",name);
            requestObj.put("Password", password);
            requestObj.put("ContactNo",contactNo);
            requestObj.put("EmailId",email);
            requestObj.put("Address1",address);
            // The city field is sent as the second address line and the third line is sent empty;
            // CountryId is fixed at "1" for every registration.
            requestObj.put("Address2", city);
            requestObj.put("Address3","");
            requestObj.put("StateId", stateId);
            requestObj.put("Pincode", pincode);
            requestObj.put("CountryId", "1");
            requestObj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body holds the password, so only the URL is logged
        Log.i("Clothing:","input: "+ AppConfig.getRegisterUrl());


        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getRegisterUrl(), requestObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressView.setVisibility(View.GONE);

                        Log.i("Clothing:","response: "+response);

                        String code=response.optString("code");
                        String message=response.optString("message");

                        if (code.equalsIgnoreCase("1")) {
                            // This reply uses the lowercase keys "userid" and "username", unlike
                            // the login reply.
                            String userIdValue=response.optString("userid");
                            String userName=response.optString("username");

                            PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.userIdKey,userIdValue);
                            PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.userNameKey,userName);

                            TastyToast.makeText(getApplicationContext(),message,TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();

                            finish();
                            // Closing LoginActivity as well takes the user past both screens. It
                            // expects LoginActivity.instance to have been set by
                            // LoginActivity.onCreate, which holds when registration is opened from
                            // the login screen.
                            LoginActivity.instance.finish();
                        }
                        else {
                            TastyToast.makeText(getApplicationContext(),message,TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Fields keep their values so the user can resubmit.
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

            }
        });

        RequestManager.getInstance(this).addToRequestQueue(objRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes only this screen and leaves LoginActivity in place.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding as in LoginActivity: request code 4 with the value "booking" is passed
        // up with result code 4, and this screen closes.
        if(requestCode== 4 && data != null){

            String value = data.getStringExtra("value");

            if (value.equalsIgnoreCase("booking")) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("value",value);
                setResult(4,returnIntent);

                finish();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Register");
        actionBar.setDisplayHomeAsUpEnabled(true);

        boldTypeface= FontUtils.getBoldTypeface(getApplicationContext());
        regularTypeface= FontUtils.getRegularTypeface(getApplicationContext());

        nameField= (EditText) findViewById(R.id.edittext_name);
        emailField= (EditText) findViewById(R.id.edittext_emailId);
        passwordField= (EditText) findViewById(R.id.edittext_password);
        contactField= (EditText) findViewById(R.id.edittext_contactNo);
        addressField= (EditText) findViewById(R.id.edittext_address);
        cityField= (EditText) findViewById(R.id.edittext_city);
        stateSpinner= (Spinner) findViewById(R.id.spinner_state);
        pincodeField= (EditText) findViewById(R.id.edittext_pincode);
        progressView= (AVLoadingIndicatorView) findViewById(R.id.progressView);
        registerText= (TextView) findViewById(R.id.textview_register);
        backgroundImage= (ImageView) findViewById(R.id.image_bg);

        nameField.setTypeface(regularTypeface);
        emailField.setTypeface(regularTypeface);
        passwordField.setTypeface(regularTypeface);
        contactField.setTypeface(regularTypeface);
        addressField.setTypeface(regularTypeface);
        cityField.setTypeface(regularTypeface);
        pincodeField.setTypeface(regularTypeface);
        registerText.setTypeface(boldTypeface);

        Glide
                .with(getApplicationContext())
                .load(PreferenceKeys.images)
                .into(backgroundImage);

        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        fromSource=getIntent().getStringExtra("from");
        // providerId is loaded here, before any click can reach register.
        providerId= PreferenceUtils.getString(getApplicationContext(),PreferenceKeys.providerIdKey);

        // The state list is requested each time the activity is created.
        loadStates();

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name=nameField.getText().toString();
                email=emailField.getText().toString();
                password=passwordField.getText().toString();
                contactNo=contactField.getText().toString();
                address= addressField.getText().toString();
                city= cityField.getText().toString();
                pincode=pincodeField.getText().toString();

                // Checks follow form order and stop at the first failure, focusing that field
                // where there is one. The state check has no text field to focus, so it only shows
                // a message. register runs only when every check passes.
                if (name.length()!=0) {

                    if (email.length()!=0) {

                        if (isValidEmail(email)) {

                            if (password.length()!=0) {

                                if (contactNo.length()!=0) {

                                    if (address.length()!=0) {

                                        if (city.length()!=0) {

                                            // No state is chosen yet while the list has not loaded
                                            if (stateId != null && !stateId.equalsIgnoreCase("0")) {

                                                if (pincode.length()!=0) {

                                                    register();

                                                }else {
                                                    pincodeField.requestFocus();
                                                    TastyToast.makeText(getApplicationContext(),"Please enter your pincode",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                                }

                                            }else {
                                                TastyToast.makeText(getApplicationContext(),"Please select your state",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                            }

                                        }else {
                                            cityField.requestFocus();
                                            TastyToast.makeText(getApplicationContext(),"Please enter your city",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                        }

                                    }else {
                                        addressField.requestFocus();
                                        TastyToast.makeText(getApplicationContext(),"Please enter your address",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    }

                                }else {
                                    contactField.requestFocus();
                                    TastyToast.makeText(getApplicationContext(),"Please enter your contact no",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                }

                            }else {
                                passwordField.requestFocus();
                                TastyToast.makeText(getApplicationContext(),"Please enter your password",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }

                        }else {
                            emailField.requestFocus();
                            TastyToast.makeText(getApplicationContext(),"Please enter the valid email id",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }

                    }else {
                        emailField.requestFocus();
                        TastyToast.makeText(getApplicationContext(),"Please enter your email id",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }

                }else {
                    nameField.requestFocus();
                    TastyToast.makeText(getApplicationContext(),"Please enter your name",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        });
    }

}
