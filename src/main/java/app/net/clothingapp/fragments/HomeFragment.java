package app.net.clothingapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.adapter.OfferAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.OfferItem;
import app.net.clothingapp.network.RequestManager;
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

public class HomeFragment extends Fragment {

    /**
     * Declare UI Widgets of the view.
     */
    RecyclerView offersList;

    /**
     * Declare other necessary variables.
     */
    ArrayList<OfferItem> offers = new ArrayList<>();

    OfferAdapter offersAdapter;
    OfferItem selectedOffer;

    String providerId;

    AVLoadingIndicatorView progressView;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home,container,false);

        offersList = (RecyclerView)v.findViewById(R.id.recyclerview_offersList);
        progressView = (AVLoadingIndicatorView)v.findViewById(R.id.progressView);
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        providerId = PreferenceUtils.getValue(f(), PreferenceKeys.providerIdKey);

        /**
         * Loading JSONObject request with parameters( Service URl)
         * so that when we get JSONObject response from the server
         * we can parse it .
         */
        loadOffers();

        /**
         * The view takes focus so that it receives key events.
         */
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        /**
         * Set on Key Listener for the View.
         */
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                /**
                 *Print key code of the key which user click, and identify by this code.
                 */
                Log.i("Clothing:", "keyCode: " + keyCode);

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        /**
                         * Print the string on logcat.
                         */
                        Log.i("Clothing:", "onKey Back listener is working!!!");

                        /**
                         * Go to the previous fragment.
                         */
                        h().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        /**
                         * Finish Current Activity by finish method.
                         */
                        HomePageActivity.instance.finish();
                        return true;
                    }
                }
                return false;
            }
        });

        return v;
    }

    public void loadOffers()
    {
        /**
         * Progress View is visible till Loading JSONObject request with parameters.
         */
        progressView.setVisibility(View.VISIBLE);

        /**
         * Declare a JSON Object.
         */
        JSONObject objInput = new JSONObject();
        try {
            /**
             * Put values in JSON Object by using put() method of JSON API.
             */
            objInput.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * Print values of JSON Object input.
         */
        Log.i("Clothing:","input: " + AppConfig.getOfferListUrl() + objInput);

        /**
         * JsonObjectRequest() constructor is used to create a POST request for a JSON object
         * and returned object from API will be JSON object
         */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getOfferListUrl() ,objInput,
                /**
                 * Create Response Listener object.
                 */
                new Response.Listener<JSONObject>() {
                    /**
                     * Handle the JSON Object response.
                     */
                    @Override
                    public void onResponse(JSONObject response) {
                        /**
                         * The progress Bar which was loading is removed itself.
                         */
                        progressView.setVisibility(View.GONE);

                        /**
                         * Print JSONObject response on logcat.
                         */
                        Log.i("Clothing:", "response: " + response);

                        /**
                         * Declare a String to verify order.
                         */
                        String acceptOrders = response.optString("AcceptOrders");

                        offers.clear();
                        /**
                         * Get JSONObject array from the corresponding JSONObject.
                         */
                        JSONArray listOffer = response.optJSONArray("ListOffer");
                        for( int i = 0 ; listOffer != null && i < listOffer.length() ; i++ )
                        {
                            /**
                             * Get JSONObject from response.
                             */
                            JSONObject objOffer = listOffer.optJSONObject(i);
                            String offerId = objOffer.optString("OfferId");
                            String offerName = objOffer.optString("OfferName");
                            String images = objOffer.optString("Images");

                            /**
                             * Initialize Object with the value of JSONObject which received.
                             */
                            selectedOffer = new OfferItem(offerId, offerName, images);

                            /**
                             * Save this selected Offer Item in the offers list so after getting each
                             * JSON Object we can add each item in this list of class.
                             */
                            offers.add(selectedOffer);
                        }
                        /**
                         * Only update the list while the fragment is attached to an activity.
                         */
                        if( f() != null ) {

                            /**
                             * Condition to check whether orders are accepted.
                             */
                            if (acceptOrders.equalsIgnoreCase("Y")) {

                                /**
                                 * When the order is on then the visibility of offer list is
                                 * visible and also activated .
                                 */
                                offersList.setVisibility(View.VISIBLE);

                                /**
                                 * Create offerAdapter Object and set the adapter for the
                                 * Offer list and class Object various list will be created
                                 * according to the data of offer list.
                                 */
                                offersAdapter = new OfferAdapter(f(), offers);
                                offersList.setAdapter(offersAdapter);
                                offersList.setLayoutManager(new LinearLayoutManager(f()));
                            } else {

                                /**
                                 * In this condition will be false if the order will be not accepted
                                 * so we set the visibilty of Offer list is gone.
                                 */
                                offersList.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                /**
                 * Create error Listener object.
                 */
                new Response.ErrorListener() {
                    /**
                     * Hide the progress view when the request fails.
                     */
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressView.setVisibility(View.GONE);
                        TastyToast.makeText(f(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                });

        /**
         * Access the RequestQueue through your singleton class.
         */
        RequestManager.getInstance( f() ).addToRequestQueue(jsonObjectRequest);
    }
}
