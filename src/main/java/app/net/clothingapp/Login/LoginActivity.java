/*
 * Signs a user in with email and password. onCreate styles the toolbar and form, loads the
 * provider id and stored device id, records this activity in the static instance, and links to
 * ForgotPasswordActivity and RegisterActivity. The login button checks the email, then the
 * password, and calls login. login POSTs the credentials with both ids; on code "1" it saves the
 * user id, user name and cart count to preferences and closes. Registration runs as a child for
 * result with request code 4, and a returned "booking" value is passed up before this screen
 * closes.
 */
package app.net.clothingapp.Login;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate so RegisterActivity can close this screen after a successful sign-up; each
     * new LoginActivity overwrites it.
     */
    public static Activity instance;

    EditText emailField,passwordField;
    TextView loginButton,forgotPasswordText,guestText,registerText;
    ImageView backgroundImage;
    Typeface regularTypeface,boldTypeface;

    AVLoadingIndicatorView progressView;

    /**
     * fromSource is the "from" extra of the starting intent, handed unchanged to RegisterActivity.
     */
    String email,password,fromSource;
    /**
     * appId is the ANDROID_ID that LandingActivity stored under androidIdKey.
     */
    String providerId,appId;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(EMAIL_PATTERN);
        java.util.regex.Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Reads email and password as copied by the click handler, so it is only meaningful after
     * those checks ran.
     */
    public void login(){
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("EmailId",email);
            requestObj.put("Password", password);
            // Key spellings differ from the other screens ("Providerid" here) and are sent exactly
            // as written.
            requestObj.put("Providerid",providerId);
            requestObj.put("AppId",appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body holds the password, so only the URL is logged
        Log.i("Clothing:","input: "+ AppConfig.getLoginUrl());


        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getLoginUrl(), requestObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressView.setVisibility(View.GONE);

                        Log.i("Clothing:","response: "+response);

                        String code=response.optString("code");
                        String message=response.optString("message");

                        // On success the three values are written before finish(), so they are in
                        // preferences by the time this screen is gone.
                        if (code.equalsIgnoreCase("1")) {
                            String countValue=response.optString("count");
                            String userIdValue=response.optString("UserId");
                            String userName=response.optString("UserName");

                            // A field missing from the reply does not throw; whatever optString
                            // returns is stored as is.
                            PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.userIdKey,userIdValue);
                            PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.cartCountKey,countValue);
                            PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.userNameKey,userName);

                            TastyToast.makeText(getApplicationContext(),message,TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();

                            finish();
                        }
                        else {
                            TastyToast.makeText(getApplicationContext(),message,TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP failure leaves the form filled so the user can retry.
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(),"Could not reach the store, please try again",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

            }
        });

        // Only queued here; the callbacks above run once the reply or error arrives.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(objRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one used to start RegisterActivity; a child that returns no intent
        // is ignored.
        if(requestCode== 4 && data != null){

            String value = data.getStringExtra("value");

            // Only a "booking" value is forwarded: it is put into a new result with code 4, and
            // this screen closes, handing it to whatever started the login.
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
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Colors come from strings in PreferenceKeys; Color.parseColor throws
        // IllegalArgumentException if one is not a valid color string.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar=getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was installed just above.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Login");
        actionBar.setDisplayHomeAsUpEnabled(true);

        instance=this;

        providerId= PreferenceUtils.getString(getApplicationContext(),PreferenceKeys.providerIdKey);
        appId= PreferenceUtils.getString(getApplicationContext(),PreferenceKeys.androidIdKey);
        fromSource=getIntent().getStringExtra("from");

        boldTypeface= FontUtils.getBoldTypeface(getApplicationContext());
        regularTypeface= FontUtils.getRegularTypeface(getApplicationContext());


        emailField= (EditText) findViewById(R.id.edittext_emailId);
        passwordField= (EditText) findViewById(R.id.edittext_password);
        loginButton= (TextView) findViewById(R.id.textview_login);
        forgotPasswordText= (TextView) findViewById(R.id.textview_forgotPassword);
        guestText= (TextView) findViewById(R.id.textview_guest);
        registerText= (TextView) findViewById(R.id.textview_register);
        progressView= (AVLoadingIndicatorView) findViewById(R.id.progressView);
        backgroundImage= (ImageView) findViewById(R.id.image_bg);

        emailField.setTypeface(regularTypeface);
        passwordField.setTypeface(regularTypeface);
        loginButton.setTypeface(boldTypeface);
        forgotPasswordText.setTypeface(regularTypeface);
        registerText.setTypeface(boldTypeface);

        // The background comes from PreferenceKeys.images and is loaded asynchronously by Glide.
        Glide
                .with(getApplicationContext())
                .load(PreferenceKeys.images)
                .into(backgroundImage);

        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent forgotPasswordIntent = new Intent(getApplicationContext(),ForgotPasswordActivity.class);
                startActivity(forgotPasswordIntent);

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email=emailField.getText().toString();
                password=passwordField.getText().toString();

                // Checks run in order and stop at the first failure, focusing that field: empty
                // email, malformed email, then empty password.
                if (email.length()!=0) {

                    if (isValidEmail(email)) {

                        if (password.length()!=0) {

                            login();
                        }
                        else{
                            passwordField.requestFocus();
                            TastyToast.makeText(getApplicationContext(),"Please enter your password",TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                    else{
                        emailField.requestFocus();
                        TastyToast.makeText(getApplicationContext(),"Please enter the valid email id",TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                    }
                }
                else{
                    emailField.requestFocus();
                    TastyToast.makeText(getApplicationContext(),"Please enter your email id",TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                }
            }
        });


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent registerIntent = new Intent(getApplicationContext(),RegisterActivity.class);
                registerIntent.putExtra("from",fromSource);
                // Started for result with code 4 so onActivityResult can catch a "booking"
                // outcome.
                startActivityForResult(registerIntent, 4);

            }
        });
    }
}
