/*
 * Loads the available sizes, colours and price bounds from the server, lets the user pick from
 * them, and hands the choice back to the calling screen as a JSON string. onCreate binds and
 * styles the views, then starts loadFilterData, whose asynchronous GET response fills sizeItems
 * and colorItems, sets the seek bar bounds and seeds minPrice and maxPrice. The seek bar listener
 * then overwrites those two prices while the user drags. On submit, the handler collects the items
 * whose isSelected flag is set, builds the filter object and returns it under the
 * "jsonObjectFilter" extra with result code 2. "Clear all" returns the literal "clear" in that
 * same extra with the same code, so the caller tells the two cases apart by the extra's value.
 */
package app.net.clothingapp.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.ColorListAdapter;
import app.net.clothingapp.adapter.SizeListAdapter;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.model.ColorItem;
import app.net.clothingapp.model.SizeItem;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FilterActivity Screen Used to Filter List Based on
 * size, color & price range.
 */
public class FilterActivity extends AppCompatActivity {
    /**
     * Created only when the parsed colour list has at least one entry, and built over the
     * colorItems list itself rather than a copy.
     */
    ColorListAdapter colorAdapter;
    SizeListAdapter sizeAdapter;
    /**
     * Filled by loadFilterData and read again on submit, so the items shown in the list are the
     * same objects whose isSelected flags are collected.
     */
    ArrayList<SizeItem> sizeItems = new ArrayList<>();
    ArrayList<ColorItem> colorItems = new ArrayList<>();
    /**
     * Despite its name, this holds the most recently parsed item from the response loop, not a
     * user selection; selectedColor below works the same way.
     */
    SizeItem selectedSize;
    ColorItem selectedColor;
    RecyclerView sizeList, colorList;
    RangeSeekBar priceRangeSeekBar;
    AVLoadingIndicatorView progressView;
    TextView sizeLabel, colorLabel, priceLabel, minValueView, maxValueView, filterByView, clearAllView;
    RelativeLayout sizeLayout, colorLayout, priceLayout;
    ExpandableRelativeLayout sizeExpandable, colorExpandable, priceExpandable;
    ImageView closeImage;
    Typeface titleTypeface, labelTypeface;
    /**
     * Seeded from the server's bounds, truncated to int, and replaced by the seek bar listener on
     * every drag. If submit runs before any response arrives, both are still the int default 0.
     */
    int minPrice, maxPrice;
    AppCompatImageView headerIndicator1, headerIndicator2, headerIndicator3;
    View headerDivider;
    /**
     * Rebuilt from scratch on every submit, so a second tap never carries over ids from the first.
     */
    ArrayList<String> selectedColorIds = new ArrayList<>();
    ArrayList<String> selectedSizeIds = new ArrayList<>();
    /**
     * Rebuilt on each submit; only its string form leaves this screen.
     */
    JSONObject filterJson;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        sizeLayout = (RelativeLayout) findViewById(R.id.layout_size);
        sizeExpandable = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout_size);
        colorLayout = (RelativeLayout) findViewById(R.id.layout_color);
        priceLayout = (RelativeLayout) findViewById(R.id.layout_price);
        colorExpandable = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout_color);
        priceExpandable = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout_price);
        closeImage = (ImageView) findViewById(R.id.image_close);
        priceRangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekbar);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        sizeList = (RecyclerView) findViewById(R.id.recyclerview_size);
        colorList = (RecyclerView) findViewById(R.id.recyclerview_color);
        minValueView = (TextView) findViewById(R.id.textview_minValue);
        maxValueView = (TextView) findViewById(R.id.textview_maxValue);
        submitButton = (Button) findViewById(R.id.button_submit);
        clearAllView = (TextView) findViewById(R.id.textview_clearAll);
        filterByView = (TextView) findViewById(R.id.textview_filterBy);
        headerIndicator1 = (AppCompatImageView) findViewById(R.id.headerIndicator1);
        headerIndicator2 = (AppCompatImageView) findViewById(R.id.headerIndicator2);
        headerIndicator3 = (AppCompatImageView) findViewById(R.id.headerIndicator3);
        headerDivider = findViewById(R.id.view1);
        sizeLabel = (TextView) findViewById(R.id.textview_size);
        colorLabel = (TextView) findViewById(R.id.textview_color);
        priceLabel = (TextView) findViewById(R.id.textview_price);

        titleTypeface = FontUtils.getBoldTypeface(getApplicationContext());
        labelTypeface = FontUtils.getRegularTypeface(getApplicationContext());

        sizeLabel.setTypeface(titleTypeface);
        colorLabel.setTypeface(titleTypeface);
        priceLabel.setTypeface(titleTypeface);
        minValueView.setTypeface(labelTypeface);
        maxValueView.setTypeface(labelTypeface);
        clearAllView.setTypeface(titleTypeface);
        submitButton.setTypeface(titleTypeface);

        // The request is asynchronous, so the listeners below are registered before any size,
        // colour or price data exists.
        loadFilterData();

        // keep the selected minimum & maximum price values
        priceRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                minPrice = minValue;
                maxPrice = maxValue;
            }
        });

        // Fires the listener during the drag as well as on release, so minPrice and maxPrice
        // always follow the thumbs even if submit is tapped straight after a move.
        priceRangeSeekBar.setNotifyWhileDragging(true);

        // Each header tap flips its section between expanded and collapsed.
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeExpandable.toggle();
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorExpandable.toggle();
            }
        });

        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceExpandable.toggle();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data, which
                // is distinct from both the clear and submit paths.
                finish();
            }
        });

        // tell the caller to clear all filters
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "clear" sentinel shares the extra key and result code 2 with a real filter,
                // so the caller must compare the string before parsing it as JSON.
                Intent intent = new Intent();
                intent.putExtra("jsonObjectFilter", "clear");
                setResult(2, intent);
                finish();
            }
        });

        // return the selected filters as JSON
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is read from each item's isSelected flag at submit time, not tracked
                // here as the user taps.
                selectedColorIds.clear();
                for (int i = 0; i < colorItems.size(); i++) {
                    if (colorItems.get(i).isSelected())
                        selectedColorIds.add(colorItems.get(i).getColorId());
                }

                selectedSizeIds.clear();
                for (int i = 0; i < sizeItems.size(); i++) {
                    if (sizeItems.get(i).isSelected())
                        selectedSizeIds.add(sizeItems.get(i).getSizeId());
                }

                // Each id is wrapped in its own object. For example, if the sizes with ids "3" and
                // "7" are selected, the array is [{"sizeid":"3"},{"sizeid":"7"}], using the same
                // key that loadFilterData reads.
                JSONArray sizeArray = new JSONArray();
                for (int i = 0; i < selectedSizeIds.size(); i++) {
                    JSONObject sizeObject = new JSONObject();
                    try {
                        sizeObject.put("sizeid", selectedSizeIds.get(i));
                        sizeArray.put(sizeObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same shape as the size array, keyed "ColorID"; when nothing is selected this
                // stays an empty array rather than being left out.
                JSONArray colorArray = new JSONArray();
                for (int i = 0; i < selectedColorIds.size(); i++) {
                    JSONObject colorObject = new JSONObject();
                    try {
                        colorObject.put("ColorID", selectedColorIds.get(i));
                        colorArray.put(colorObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Resulting shape, e.g.
                // {"Psize":[...],"PColor":[...],"Minvalue":100,"MaxValue":2500}. The keys mirror
                // those in the server's filter response, but the prices go out as ints, not
                // strings.
                filterJson = new JSONObject();
                try {
                    filterJson.put("Psize", sizeArray);
                    filterJson.put("PColor", colorArray);
                    filterJson.put("Minvalue", minPrice);
                    filterJson.put("MaxValue", maxPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("Clothing:", "json value: " + filterJson.toString());
                Log.i("Clothing:", "value: " + minPrice + "  " + maxPrice);
                Intent intent = new Intent();
                // Only the string form is passed back, so the caller must parse it again.
                intent.putExtra("jsonObjectFilter", filterJson.toString());
                setResult(2, intent);
                finish();
            }
        });
    }

    /**
     * The loadFilterData function load the filter data to the
     * price list, size & Color List Items.
     */
    public void loadFilterData() {
        // Shown until either the success or the error callback runs; each of them hides it first.
        progressView.setVisibility(View.VISIBLE);
        StringRequest filterRequest = new StringRequest(Request.Method.GET, AppConfig.getFilterListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressView.setVisibility(View.INVISIBLE);
                        Log.i("Clothing:", AppConfig.getFilterListUrl() + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String min = jObj.optString("Minvalue");
                            String max = jObj.optString("MaxValue");
                            // Prices are parsed as floats and then truncated toward zero by the
                            // int casts below, e.g. "1499.75" becomes 1499.
                            float minValue = Float.parseFloat(min);
                            float maxValue = Float.parseFloat(max);
                            minPrice = (int) minValue;
                            maxPrice = (int) maxValue;
                            minValueView.setText(String.valueOf(minPrice));
                            maxValueView.setText(String.valueOf(maxPrice));

                            // The seek bar's bounds become the server's truncated range, e.g. 100
                            // to 1499.
                            priceRangeSeekBar.setRangeValues(minPrice, maxPrice);

                            // Clearing first means a repeated call replaces the list instead of
                            // appending to it.
                            sizeItems.clear();
                            JSONArray sizeArray = jObj.optJSONArray("Psize");
                            for (int i = 0; i < sizeArray.length(); i++) {
                                JSONObject object = sizeArray.optJSONObject(i);
                                String sizeId = object.optString("sizeid");
                                String sizeName = object.optString("size");
                                // Every item starts unselected, so any earlier picks are lost when
                                // the data loads again.
                                selectedSize = new SizeItem(sizeId, sizeName, false);
                                sizeItems.add(selectedSize);
                            }
                            Log.i("Clothing:", "array list size: " + sizeItems.size());

                            // With zero sizes no adapter is attached, so the section shows
                            // nothing.
                            if (sizeItems.size() != 0) {
                                sizeAdapter = new SizeListAdapter(getApplicationContext(), sizeItems);
                                sizeList.setAdapter(sizeAdapter);
                                sizeList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }

                            // Parsed the same way as sizes, reading the "ColorID" and "ColorName"
                            // keys.
                            colorItems.clear();
                            JSONArray colorArray = jObj.optJSONArray("PColor");
                            for (int j = 0; j < colorArray.length(); j++) {
                                JSONObject colorObject = colorArray.optJSONObject(j);
                                String colorId = colorObject.optString("ColorID");
                                String colorName = colorObject.optString("ColorName");
                                selectedColor = new ColorItem(colorId, colorName, false);
                                colorItems.add(selectedColor);
                            }

                            if (colorItems.size() != 0) {
                                colorAdapter = new ColorListAdapter(getApplicationContext(), colorItems);
                                colorList.setAdapter(colorAdapter);
                                colorList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists stay as they were, so a later submit sends whatever is held
                // then, possibly empty arrays and prices of 0.
                progressView.setVisibility(View.INVISIBLE);
                TastyToast.makeText(getApplicationContext(), "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        // Goes through the shared RequestManager queue; Volley delivers both callbacks on the main
        // thread, which is why they can touch views directly.
        RequestManager.getInstance(this).addToRequestQueue(filterRequest);
    }
}
