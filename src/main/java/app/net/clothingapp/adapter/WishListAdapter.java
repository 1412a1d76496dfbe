/*
 * Binds wish-list products to rows of a RecyclerView and carries out the two network actions those
 * rows trigger. Each row shows a product's name, rating, price and image and opens the product
 * details screen on tap. Its delete icon stores the product id in selectedProductId and then calls
 * removeFromWishList. When a removal succeeds, loadWishList runs; it refills
 * WishListActivity.wishList from the server and installs a fresh adapter over that list, or shows
 * the empty view if nothing comes back. All of this works through static members of
 * WishListActivity (its loading, empty and list views, its product list and its instance), so that
 * activity must have set them before any row is clicked or a reload starts.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.net.clothingapp.Activity.ProductDetailsActivity;
import app.net.clothingapp.Activity.WishListActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Product2;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    List<Product2> products = new ArrayList<>();
    /**
     * userId is read from preferences once, in the constructor, so this adapter keeps using that
     * value. selectedProductId is written by the delete click handler just before
     * removeFromWishList reads it.
     */
    String userId, selectedProductId;
    private Context context;
    /**
     * These are loaded once per adapter and reused on every bind, so no font lookup happens while
     * scrolling.
     */
    Typeface nameTypeface, priceTypeface, headingTypeface;

    public WishListAdapter(Context context, List<Product2> products)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so this adapter and the list's owner see the
        // same contents.
        this.products = products;
        userId = PreferenceUtils.getString(context, PreferenceKeys.userIdKey);
        nameTypeface = FontUtils.getNameTypeface(context);
        priceTypeface = FontUtils.getPriceTypeface(context);
        headingTypeface = FontUtils.getHeadingTypeface(context);
    }

    @Override
    public int getItemCount()
    {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // This cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder
        // type.
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.nameView.setText(products.get(position).getProductName());
        // The rating arrives as text and is parsed for the bar; for example, "4.5" sets a rating
        // of 4.5f.
        myHolder.ratingBar.setRating(Float.parseFloat(products.get(position).getRating()));
        myHolder.priceView.setText("\u20B9 " + products.get(position).getPrice());
        // Glide loads the image asynchronously, using whatever "Images" string the server returned
        // for this product.
        Glide.with(context).load(products.get(position).getImage()).into(myHolder.productImage);

        myHolder.nameView.setTypeface(nameTypeface);
        myHolder.priceView.setTypeface(priceTypeface);

        myHolder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // position is the value captured when this row was bound. The id must be stored
                // before the call, because removeFromWishList builds its request from this field
                // rather than from a parameter.
                selectedProductId = products.get(position).getProductId();
                removeFromWishList();
            }
        });

        myHolder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // These extra names must match the ones the details screen reads, or it receives
                // null for the missing ones.
                intent.putExtra("productId", products.get(position).getProductId());
                intent.putExtra("productName", products.get(position).getProductName());
                intent.putExtra("subCategoryId", products.get(position).getSubCategoryId());
                intent.putExtra("offerId", products.get(position).getOfferId());
                // Starting the activity through WishListActivity.instance makes the result come
                // back to that activity under request code 4, not to this adapter.
                WishListActivity.instance.startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params are resolved.
        View view = inflater.inflate(R.layout.wish_list_items, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once when a row is created, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView deleteButton;
        ImageView productImage;
        RatingBar ratingBar;
        TextView priceView;
        TextView nameView;
        LinearLayout itemLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            productImage = itemView.findViewById(R.id.image_product);
            nameView = itemView.findViewById(R.id.textview_name);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            priceView = itemView.findViewById(R.id.textview_original);
            deleteButton = itemView.findViewById(R.id.image_delete);
            itemLayout = itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Shows the loading view and posts CustomerId and ProductId to the delete endpoint. Every
     * outcome hides the loading view again. For example, a response of code "1" with message
     * "Removed" shows a success toast with "Removed" and then reloads the list. Any other code
     * shows an error toast with the server's message.
     */
    public void removeFromWishList()
    {
        WishListActivity.loadingView.setVisibility(View.VISIBLE);
        JSONObject input = new JSONObject();
        try
        {
            input.put("CustomerId", userId);
            input.put("ProductId", selectedProductId);
        } catch (JSONException e)
        {
            // With literal keys and String values put is not expected to throw; if it did, the
            // request would still be sent with whatever fields were already set.
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getDeleteWishListUrl() + input);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getDeleteWishListUrl(), input, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                WishListActivity.loadingView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);
                // optString yields an empty string when a key is missing, so a response without
                // "code" falls into the error branch.
                String code = response.optString("code");
                String message = response.optString("message");
                if (code.equalsIgnoreCase("1"))
                {
                    TastyToast.makeText(context, message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                    loadWishList();
                } else
                {
                    TastyToast.makeText(context, message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                WishListActivity.loadingView.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can touch views directly.
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts the user id to the wish-list endpoint, rebuilds the shared product list from
     * "productlist", and switches between the list and the empty view depending on how many
     * products arrived.
     */
    public void loadWishList()
    {
        WishListActivity.loadingView.setVisibility(View.VISIBLE);
        JSONObject input = new JSONObject();
        try
        {
            input.put("userid", userId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.i("Clothing:", "input: " + AppConfig.getWishlistUrl() + input);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getWishlistUrl(), input, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                WishListActivity.loadingView.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + response);

                // The list is cleared before parsing so earlier entries never mix with the fresh
                // ones. If "productlist" is absent, the list stays empty and the empty view is
                // shown.
                WishListActivity.wishList.clear();

                JSONArray productArray = response.optJSONArray("productlist");
                if (productArray != null)
                {
                    for (int i = 0; i < productArray.length(); i++)
                    {
                        JSONObject object = productArray.optJSONObject(i);
                        // Missing fields come through as empty strings rather than null.
                        String productId = object.optString("ProductId");
                        String productName = object.optString("ProductName");
                        String rating = object.optString("Ratings");
                        String price = object.optString("Price");
                        String productImage = object.optString("Images");
                        String offerId = object.optString("OfferId");
                        String subCategoryId = object.optString("SubCategoryId");
                        // Arguments go in the constructor's own order, which differs from the
                        // order the fields are read above.
                        Product2 product = new Product2(productId, productName, productImage, price, rating, offerId, subCategoryId);
                        WishListActivity.wishList.add(product);
                    }
                }

                if (WishListActivity.wishList.size() != 0)
                {
                    WishListActivity.emptyView.setVisibility(View.GONE);
                    WishListActivity.recyclerView.setVisibility(View.VISIBLE);
                    // The new adapter holds the same wishList object that was just refilled, and
                    // it replaces whichever adapter started this reload. A new layout manager is
                    // attached on every successful reload.
                    WishListAdapter adapter = new WishListAdapter(context, WishListActivity.wishList);
                    WishListActivity.recyclerView.setAdapter(adapter);
                    WishListActivity.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else
                {
                    WishListActivity.emptyView.setVisibility(View.VISIBLE);
                    WishListActivity.recyclerView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a transport failure, wishList and the views are left as they were before the
                // call.
                WishListActivity.loadingView.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request);
    }
}
