/*
 * Shows a list of products whose source depends on the "from" extra: a subcategory's products,
 * search results, or offer products for any other value. loadProductList picks the URL, putListIds
 * adds the list's ids, and loadProducts posts the request and replaces the shown list.
 * filterProductList does the same against the filter URL, with FilterActivity's filter JSON merged
 * in. A result from FilterActivity (request code 2) queries the list again, and a "booking" result
 * under request code 4 is passed up as in the other screens.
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
import android.widget.Button;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.ProductAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Product;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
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

public class ProductListActivity extends AppCompatActivity {

    /**
     * onCreate sets this to each new instance; this class never clears it.
     */
    public static Activity instance;
    /**
     * onCreate reads these once from the intent. from selects the endpoint, and the three id
     * extras go with every request through putListIds.
     */
    String from, offerId, subCategoryId, search, title, providerId;
    RecyclerView recyclerView;
    AVLoadingIndicatorView progressView;
    TextView noItemText;
    Button filterButton;
    ArrayList<Product> products = new ArrayList<>();

    /**
     * Adds the list's own ids to a request; a null id is left out.
     */
    JSONObject putListIds(JSONObject jsonObject) {
        try {
            jsonObject.put("ProviderId", providerId);
            jsonObject.put("SubCategoryId", subCategoryId);
            jsonObject.put("OfferId", offerId);
            jsonObject.put("Search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The comparison ignores case. For example, from "subcategory" posts to the product list URL,
     * "search" posts to the search URL, and any other value keeps the offer list URL.
     */
    public void loadProductList() {
        String url = AppConfig.getOfferProductListUrl();
        if (from.equalsIgnoreCase("subcategory"))
            url = AppConfig.getProductListUrl();
        else if (from.equalsIgnoreCase("search"))
            url = AppConfig.getSearchProductUrl();
        loadProducts(url, putListIds(new JSONObject()));
    }

    /**
     * filter is JSON text, and the list ids are put over it, replacing any keys of the same name.
     * If the text is not valid JSON, the stack trace is printed and nothing is requested, so the
     * shown list stays as it was.
     */
    public void filterProductList(String filter) {
        try {
            loadProducts(AppConfig.getSubmitFilterUrl(), putListIds(new JSONObject(filter)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain and filtered loads both use this method. Each reply replaces the whole list: products
     * is cleared first, and a missing or null "productlist" gives an empty list, which hides the
     * RecyclerView and shows the no-item text.
     */
    public void loadProducts(String url, JSONObject jsonObject) {
        progressView.setVisibility(View.VISIBLE);
        Log.i("Clothing:", "input: " + url + jsonObject);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                products.clear();
                if (!response.isNull("productlist")) {
                    JSONArray jsonArray = response.optJSONArray("productlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        products.add(new Product(item.optString("ProductId"), item.optString("ProductName"), item.optString("Images"),
                                item.optString("Ratings"), item.optString("Price"), item.optString("OfferPrice"),
                                item.optString("SubCategoryId"), item.optString("OfferId")));
                    }
                }
                if (products.size() != 0) {
                    noItemText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives from along with the products, and a new layout manager
                    // is set with each new adapter.
                    recyclerView.setAdapter(new ProductAdapter(getApplicationContext(), products, from));
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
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

    /**
     * Request code 4: a "booking" result is passed up. Request code 2: FilterActivity's answer,
     * "clear" or the JSON of the chosen filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            String value = data.getStringExtra("jsonObjectFilter");
            if (value.equalsIgnoreCase("clear"))
                loadProductList();
            else
                filterProductList(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        instance = this;

        from = getIntent().getStringExtra("from");
        offerId = getIntent().getStringExtra("offerId");
        subCategoryId = getIntent().getStringExtra("subCategoryId");
        search = getIntent().getStringExtra("search");
        title = getIntent().getStringExtra("title");
        // For a search the query becomes the title; otherwise the title extra is used, or "Offers"
        // when it is absent.
        if (from.equalsIgnoreCase("search"))
            title = search;
        else if (title == null)
            title = "Offers";
        providerId = PreferenceUtils.getString(getApplicationContext(), PreferenceKeys.providerIdKey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_productList);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        noItemText = (TextView) findViewById(R.id.textview_noItem);
        filterButton = (Button) findViewById(R.id.button_filter);

        noItemText.setTypeface(FontUtils.getRegularTypeface(getApplicationContext()));
        filterButton.setTypeface(FontUtils.getBoldTypeface(getApplicationContext()));
        filterButton.setBackgroundColor(Color.parseColor(PreferenceKeys.buttonColor));
        filterButton.setTextColor(Color.parseColor(PreferenceKeys.buttonTextColor));
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 lets onActivityResult tell FilterActivity's reply apart from the
                // request code 4 results.
                startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class), 2);
            }
        });

        // The first load is always unfiltered; filters apply only after FilterActivity answers.
        loadProductList();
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
