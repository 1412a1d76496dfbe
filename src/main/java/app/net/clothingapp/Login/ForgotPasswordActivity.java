/*
 * Lets a user request a password reset by email. onCreate styles the form, reads the provider id
 * saved in preferences, and wires the submit button. A click reads the field and calls
 * sendForgotPasswordRequest only when the text is non-empty and shaped like an email. That method
 * shows the spinner and POSTs the email and provider id through the RequestManager queue. The
 * reply hides the spinner, then closes the screen on code "1" or keeps it open with the server's
 * message.
 */
package app.net.clothingapp.Login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    Typeface regularTypeface,boldTypeface;
    EditText emailField;
    FancyButton submitButton;
    TextView titleText;
    /**
     * email is copied by the click handler just before sendForgotPasswordRequest reads it;
     * providerId is loaded once in onCreate.
     */
    String email,providerId;

    AVLoadingIndicatorView progressView;

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(EMAIL_PATTERN);
        java.util.regex.Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    public void sendForgotPasswordRequest(){
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObj = new JSONObject();

        try {
            // With fixed non-null keys the catch only prints a stack trace, and the request is
            // sent anyway.
            requestObj.put("emailid",email);
            requestObj.put("ProviderId",providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:","input: "+ AppConfig.getForgotPasswordUrl()+requestObj);


        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getForgotPasswordUrl(), requestObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressView.setVisibility(View.GONE);

                        Log.i("Clothing:","response: "+response);

                        // optString does not throw for a missing key, so a reply without a code
                        // falls to the error branch.
                        String code=response.optString("code");
                        String message=response.optString("message");

                        // Success closes the screen and returns to whatever started it; on failure
                        // the form stays so the user can retry.
                        if (code.equalsIgnoreCase("1")) {

                            TastyToast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT, TastyToast.SUCCESS).show();

                            finish();

                        }
                        else {
                            TastyToast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT, TastyToast.ERROR).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The indicator is hidden and a message shown; the form stays open.
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

            }
        });
        // Queued on the shared Volley queue; Volley delivers the callbacks on the main thread,
        // which is why they may touch views.
        RequestManager.getInstance(this).addToRequestQueue(objRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // A touch outside the window does not close this activity.
        setFinishOnTouchOutside(false);

        emailField= (EditText) findViewById(R.id.edittext_emailId);
        submitButton= (FancyButton) findViewById(R.id.button_submit);
        progressView= (AVLoadingIndicatorView) findViewById(R.id.progressView);
        titleText= (TextView) findViewById(R.id.textview_forgotPassword);

        boldTypeface= FontUtils.getBoldTypeface(getApplicationContext());
        regularTypeface= FontUtils.getRegularTypeface(getApplicationContext());

        emailField.setTypeface(regularTypeface);
        titleText.setTypeface(boldTypeface);
        submitButton.getTextViewObject().setTypeface(boldTypeface);

        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        submitButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        submitButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));

        // Read before the button is wired, so every request the click can trigger has it.
        providerId= PreferenceUtils.getString(getApplicationContext(),PreferenceKeys.providerIdKey);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email=emailField.getText().toString();

                // Empty input gets its own message; only a non-empty, pattern-matching address
                // reaches the network.
                if (email.length()!=0) {
                    if (isValidEmail(email)) {
                        sendForgotPasswordRequest();
                    }else {
                        TastyToast.makeText(getApplicationContext(),"Please enter the valid email id",Toast.LENGTH_SHORT,TastyToast.ERROR).show();
                    }
                }else {
                    TastyToast.makeText(getApplicationContext(),"Please enter your email id",Toast.LENGTH_SHORT,TastyToast.ERROR).show();
                }

            }
        });
    }

}
