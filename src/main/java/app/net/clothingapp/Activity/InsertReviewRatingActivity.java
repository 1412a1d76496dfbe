/*
 * Collects a star rating and a written review for one product and posts them with the signed-in
 * customer's id. The product id and name come from intent extras and the customer id from stored
 * preferences. The submit handler requires a non-zero rating and non-empty text before calling
 * submitReview, which posts the JSON body. A response code of "1" shows the server's message and
 * closes the screen; any other code shows the message and leaves the form open for another try.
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
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertReviewRatingActivity extends AppCompatActivity {
    TextView nameView;
    /**
     * productId and productName are null when no extras were passed; description is captured only
     * when submit is tapped.
     */
    String productId, customerId, productName, description;
    RatingBar ratingBar;
    /**
     * Stays at the float default 0 until the bar reports a change, which is what the submit check
     * treats as "no rating".
     */
    float rating;
    FancyButton submitButton;
    AVLoadingIndicatorView progressView;
    Typeface titleTypeface, labelTypeface;
    EditText reviewEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_review_rating);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Ratings and Reviews");
        actionBar.setDisplayHomeAsUpEnabled(true);

        titleTypeface = FontUtils.getBoldTypeface(getApplicationContext());
        labelTypeface = FontUtils.getRegularTypeface(getApplicationContext());

        // Read once at creation, so it is the id stored at that moment that goes into the request.
        customerId = PreferenceUtils.getPreference(getApplicationContext(), PreferenceKeys.userIdKey);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productId = extras.getString("productId");
            productName = extras.getString("productName");
        }

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        nameView = (TextView) findViewById(R.id.textview_name);
        reviewEditText = (EditText) findViewById(R.id.editext_review);
        submitButton = (FancyButton) findViewById(R.id.button_submit);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);

        submitButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        submitButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));

        nameView.setTypeface(labelTypeface);
        reviewEditText.setTypeface(labelTypeface);
        submitButton.getTextViewObject().setTypeface(titleTypeface);

        // The product name is shown here so the user can see which item the review is for.
        nameView.setText(productName);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The listener's parameter shadows this field, so the qualified this is needed to
                // store it.
                InsertReviewRatingActivity.this.rating = rating;
                Log.i("Clothing:", "ratings: " + InsertReviewRatingActivity.this.rating);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check below uses the raw length, so whitespace-only text such as "  " counts
                // as a review.
                description = reviewEditText.getText().toString();
                // The rating is checked first, so when both rating and text are missing only the
                // star prompt appears.
                if (rating != 0) {
                    if (reviewEditText.length() != 0) {
                        submitReview();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Please enter your review",
                                TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Please select a star rating",
                            TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        });
    }

    /**
     * Runs only after the submit handler's checks pass, so rating is non-zero and description is
     * non-empty here.
     */
    public void submitReview() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject input = new JSONObject();
        try {
            input.put("CustomerId", customerId);
            input.put("ProductId", productId);
            // Sent as text, e.g. a 3.5-star rating becomes "3.5" and 4 stars becomes "4.0".
            input.put("Reviews", String.valueOf(rating));
            input.put("Decription", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getInsertReviewsUrl() + input);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getInsertReviewsUrl(), input,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressView.setVisibility(View.GONE);
                        Log.i("Clothing:", "response: " + response);
                        // optString returns "" for missing keys, so a response without "code"
                        // takes the error branch and shows an empty toast.
                        String code = response.optString("code");
                        String message = response.optString("message");

                        // Only "1" counts as success; the case-insensitive compare makes no
                        // difference for a digit.
                        if (code.equalsIgnoreCase("1")) {
                            TastyToast.makeText(getApplicationContext(), message,
                                    TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                            // Closing only on success keeps the typed review on screen when the
                            // server rejects it.
                            finish();
                        } else {
                            TastyToast.makeText(getApplicationContext(), message,
                                    TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the form filled in so the user can resubmit.
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing here still falls through to super, and its return value is the one
            // reported.
            case android.R.id.home:
                // up button in the action bar closes this screen
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
