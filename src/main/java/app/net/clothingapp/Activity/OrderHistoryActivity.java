/*
 * Shows the signed-in user's past orders. onCreate colours the toolbar from preference values and
 * reads the stored user and provider ids. It then starts a background download of the page's
 * background image and calls loadOrderHistory. That method posts the two ids as JSON through the
 * shared Volley queue, rebuilds the bookings list from the reply's BookingList array, and switches
 * between the RecyclerView and the empty-list text depending on whether any orders came back. The
 * static currentActivity points at the live instance between onCreate and onDestroy.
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
import app.net.clothingapp.adapter.OrderHistoryAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.OrderItem;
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

public class OrderHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    AVLoadingIndicatorView progressView;
    TextView noItemTextView;
    Typeface typeface;
    RelativeLayout mainLayout;
    String userId, providerId;
    /**
     * Reused across loads; onResponse clears it before refilling, so calling loadOrderHistory
     * twice does not duplicate rows.
     */
    ArrayList<OrderItem> bookings = new ArrayList<>();
    OrderHistoryAdapter bookingAdapter;
    /**
     * Set in onCreate and reset to null in onDestroy only while it still refers to this instance.
     */
    public static Activity currentActivity;
    /**
     * Ends up holding the last OrderItem built by the parsing loop.
     */
    OrderItem selectedBooking;

    /**
     * Needs userId, providerId and the three views already assigned, which onCreate does before
     * calling this. The spinner stays visible until either callback hides it.
     */
    public void loadOrderHistory() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were put.
        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getOrderHistoryUrl()+jsonObject);
        // Volley calls both listeners on the main thread, so they can touch views directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, AppConfig.getOrderHistoryUrl(), jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressView.setVisibility(View.GONE);
                        Log.i("Clothing:", "response: " + response);
                        // Clearing first means a reply whose BookingList is missing or JSON null
                        // leaves the list empty, which shows the empty text below.
                        bookings.clear();
                        // isNull is true both when the key is absent and when it holds JSON null.
                        if (!response.isNull("BookingList")) {
                            JSONArray jsonArray = response.optJSONArray("BookingList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                // optString returns an empty string for a missing field, so an
                                // order with gaps still yields an OrderItem rather than failing.
                                String id = item.optString("BookingId");
                                String transactionId = item.optString("TransactionNo");
                                String bookingType = item.optString("BookingType");
                                String deliverDate = item.optString("DeliveryDate");
                                String noOfProduct = item.optString("BookingCount");
                                String bookingAmount = item.optString("BookingAmount");
                                String deliverAddress1 = item.optString("Address1");
                                String deliverAddress2 = item.optString("Address2");
                                String city = item.optString("City");
                                String pincode = item.optString("Pincode");
                                // Arguments follow the constructor's positional order, so
                                // reordering the locals above changes which field each value lands
                                // in.
                                selectedBooking = new OrderItem(id, transactionId, bookingType, deliverDate, noOfProduct, bookingAmount, deliverAddress1, deliverAddress2, city, pincode);
                                bookings.add(selectedBooking);
                            }
                        }
                        // For example, a BookingList of three objects gives three rows, while an
                        // empty array gives size 0 and the empty text.
                        if (bookings.size() != 0) {
                            noItemTextView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Each successful load builds a fresh adapter and layout manager over
                            // the same bookings list.
                            bookingAdapter = new OrderHistoryAdapter(getApplicationContext(), bookings);
                            recyclerView.setAdapter(bookingAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        } else {
                            noItemTextView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner is hidden and a message shown; the list or empty
                        // text keeps its previous state.
                        progressView.setVisibility(View.GONE);
                        TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                });
        // The request runs only once it is added to the queue held by RequestManager.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        currentActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Order History");
        actionBar.setDisplayHomeAsUpEnabled(true);
        typeface = FontUtils.getTypeface(getApplicationContext());
        // Both ids are read here because loadOrderHistory sends them in the request body.
        userId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.userIdKey);
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);

        recyclerView =(RecyclerView)findViewById(R.id.recyclerview_orderList);
        progressView=(AVLoadingIndicatorView)findViewById(R.id.progressView);
        noItemTextView=(TextView)findViewById(R.id.textview_noItem);
        mainLayout=(RelativeLayout)findViewById(R.id.layout_main);

        noItemTextView.setTypeface(typeface);

        // The empty array passed to execute is ignored; the task works only from the URL and name
        // given to its constructor.
        ImageLoadTask loadTask=new ImageLoadTask(PreferenceKeys.images, "androidfigure");
        loadTask.execute(new String[0]);
        // Colours the spinner before loadOrderHistory makes it visible.
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        loadOrderHistory();
    }

    /**
     * Downloads a Drawable off the main thread in doInBackground, then sets it as mainLayout's
     * background in onPostExecute on the UI thread.
     */
    private class ImageLoadTask extends AsyncTask {
        private String imageUrl, srcName;

        public ImageLoadTask(String url, String name) {
            imageUrl = url;
            srcName = name;
        }

        /**
         * URL.getContent returns a stream for image content, which loadDrawable casts to
         * InputStream.
         */
        private Object fetchContent(String urlString) throws IOException {
            URL url = new URL(urlString);
            return url.getContent();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadDrawable((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            showImage((Drawable) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null when the download or decoding fails; try-with-resources closes the stream
         * on both paths.
         */
        protected Drawable loadDrawable(String... imageInfo) {
            Drawable drawable = null;
            try (InputStream is = (InputStream) fetchContent(imageUrl)) {
                drawable = Drawable.createFromStream(is, srcName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }

        protected void showImage(Drawable drawable) {
            super.onPostExecute(drawable);
            // A null drawable from a failed download removes the layout's background.
            mainLayout.setBackground(drawable);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared against this so that a newer instance that already took currentActivity keeps
        // it.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; it closes this screen, and every item is still
        // passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
