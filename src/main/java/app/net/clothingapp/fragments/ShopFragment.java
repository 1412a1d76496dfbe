package app.net.clothingapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.CategoryAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Category;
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

public class ShopFragment extends Fragment {

    /**
     * Declare UI Widgets of the view.
     */
    RecyclerView categoryList;

    /**
     * Declare other necessary variables.
     */
    ArrayList<Category> category = new ArrayList<Category>();

    CategoryAdapter categoriesAdapter;

    String providerId;

    Category selectedCategory;

    AVLoadingIndicatorView progressView;

    public ShopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_shop,container,false);

        providerId = PreferenceUtils.getValue(f(), PreferenceKeys.providerIdKey);

        categoryList = (RecyclerView)v.findViewById(R.id.recyclerview_categoryList);
        progressView = (AVLoadingIndicatorView)v.findViewById(R.id.progressView);

        loadCategories();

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

                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        /**
                         * Print the string on logcat.
                         */
                        Log.i("Clothing:", "onKey Back listener is working!!!");

                        /**
                         * Show the home fragment in the content frame.
                         */
                        Fragment fragment = new HomeFragment();
                        FragmentTransaction transaction = f().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });

        return v;
    }

    public void loadCategories()
    {
        /**
         * Progress View is visible till Loading JSONObject request with parameters.
         */
        progressView.setVisibility(View.VISIBLE);

        /**
         * Declare a JSON Object.
         */
        JSONObject objInput = new JSONObject();
        try
        {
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
        Log.i("Clothing:","input: " + AppConfig.getUserCategoryUrl() + objInput);

        /**
         * JsonObjectRequest() constructor is used to create a POST request for a JSON object
         * and returned object from API will be JSON object
         */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getUserCategoryUrl() ,objInput,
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
                        Log.i("Clothing:","response: " + response);

                        /**
                         * Declare a String to verify order.
                         */
                        String acceptOrders = response.optString("acceptorders");

                        category.clear();
                        /**
                         * Get JSONObject array from the corresponding JSONObject.
                         */
                        JSONArray categoryArray = response.optJSONArray("category");
                        for( int i = 0 ; categoryArray != null && i < categoryArray.length() ; i++ )
                        {
                            /**
                             * Get JSONObject from response.
                             */
                            JSONObject objCategory = categoryArray.optJSONObject(i);
                            String categoryId = objCategory.optString("CategoryId");
                            String categoryName = objCategory.optString("CategoryName");
                            String image = objCategory.optString("Image");

                            /**
                             * Initialize Object with the value of JSONObject which received.
                             */
                            selectedCategory = new Category(categoryId,categoryName,image);

                            /**
                             * Save this selected category item in category so after getting each
                             * JSON Object we can add each item in this arraylist of Category class.
                             */
                            category.add(selectedCategory);
                        }

                        /**
                         * Condition to check whether orders are accepted.
                         */
                        if(acceptOrders.equalsIgnoreCase("Y"))
                        {
                            /**
                             * When the order is on then the visibility of category list is
                             * visible and also activated .
                             */
                            categoryList.setVisibility(View.VISIBLE);

                            /**
                             * Create categoryAdapter Object and set the adapter for the
                             * category list and class Object various list will be created
                             * according to the data of category list.
                             */
                            categoriesAdapter = new CategoryAdapter(f(),category);
                            categoryList.setAdapter(categoriesAdapter);
                            categoryList.setLayoutManager(new LinearLayoutManager(f()));
                        }
                        else
                        {
                            /**
                             * In this condition will be false if the order will be not accepted
                             * so we set the visibilty of category list is gone.
                             */
                            categoryList.setVisibility(View.GONE);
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
