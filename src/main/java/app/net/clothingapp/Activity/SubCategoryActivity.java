/*
 * Shows the subcategories and offers of one category, both fetched by a single POST carrying the
 * CategoryId and ProviderId. Each list is made visible only when its part of the reply has
 * entries. Tapping a subcategory opens ProductListActivity for it with request code 4. When that
 * returns a "booking" value, this screen forwards it with the same result code and finishes.
 */
package app.net.clothingapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import app.net.clothingapp.OnItemClickListener;
import app.net.clothingapp.R;
import app.net.clothingapp.RecyclerItemTouchListener;
import app.net.clothingapp.adapter.CategoryAdapter2;
import app.net.clothingapp.adapter.HomeAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Category2;
import app.net.clothingapp.model.Offer;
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

public class SubCategoryActivity extends AppCompatActivity {

    /**
     * onCreate sets this to each new instance; this class never clears it.
     */
    public static Activity instance;
    String categoryId, title, providerId;
    RecyclerView subCategoryList, offerList;
    AVLoadingIndicatorView progressView;
    /**
     * loadSubCategories fills these lists. The tap handler also uses subCategories to map a tapped
     * position back to its id and name.
     */
    ArrayList<Category2> subCategories = new ArrayList<>();
    ArrayList<Offer> offers = new ArrayList<>();

    public void loadSubCategories() {
        // The progress view is shown before the request and hidden on both success and failure.
        progressView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CategoryId", categoryId);
            jsonObject.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getUserSubCategoryUrl() + jsonObject);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getUserSubCategoryUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                // Both lists are cleared before parsing. A missing or null "subcategory" or
                // "ListOffer" key leaves that list empty.
                subCategories.clear();
                if (!response.isNull("subcategory")) {
                    JSONArray jsonArray = response.optJSONArray("subcategory");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        subCategories.add(new Category2(item.optString("SubCategoryId"), item.optString("SubCategoryName"), item.optString("Image")));
                    }
                }
                offers.clear();
                if (!response.isNull("ListOffer")) {
                    JSONArray jsonArray = response.optJSONArray("ListOffer");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        offers.add(new Offer(item.optString("OfferId"), item.optString("OfferName"), item.optString("Images")));
                    }
                }
                // This code only ever makes the lists visible and never hides them, so an empty
                // part leaves its RecyclerView as the layout set it.
                if (subCategories.size() != 0) {
                    subCategoryList.setVisibility(View.VISIBLE);
                    subCategoryList.setAdapter(new CategoryAdapter2(getApplicationContext(), subCategories));
                    // The layout manager is set here, together with each new adapter, rather than
                    // once in onCreate.
                    subCategoryList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
                if (offers.size() != 0) {
                    offerList.setVisibility(View.VISIBLE);
                    offerList.setAdapter(new HomeAdapter(getApplicationContext(), offers));
                    offerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "booking" value from the product list is passed up with result code 4, and this screen
        // closes.
        if (requestCode == 4) {
            if (data != null) {
                String value = data.getStringExtra("value");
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
        setContentView(R.layout.activity_sub_category);
        instance = this;

        // categoryId goes into the request, while title only labels the bar.
        categoryId = getIntent().getStringExtra("categoryId");
        title = getIntent().getStringExtra("title");
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        subCategoryList = (RecyclerView) findViewById(R.id.recyclerview_subCategoryList);
        offerList = (RecyclerView) findViewById(R.id.recyclerview_offerList);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        // position indexes subCategories, the list behind the adapter. ProductListActivity
        // receives from "subcategory", which selects its product list URL, and the subcategory
        // name as its title.
        subCategoryList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), subCategoryList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
                intent.putExtra("from", "subcategory");
                intent.putExtra("subCategoryId", subCategories.get(position).getCategoryId());
                intent.putExtra("title", subCategories.get(position).getCategoryName());
                // Request code 4 makes a "booking" result come back through onActivityResult
                // above.
                startActivityForResult(intent, 4);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        loadSubCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen; the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
