/*
 * Shows the cart's line items in a RecyclerView and sends quantity changes and deletions to the
 * store, redrawing CartActivity's static views from each reply. A stepper change or delete click
 * copies the row's ids into the shared request fields, then calls updateCart or removeFromCart,
 * which read those fields to build the body. updateCart and refreshCart clear
 * CartActivity.cartItems, refill it from the reply's productlist and install a fresh adapter.
 * removeFromCart calls refreshCart after a successful delete. Each request shows
 * CartActivity.progressIndicator first and hides it in both its success and error callbacks.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.Activity.CartActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.CartItem;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor; updateCart and refreshCart pass
     * CartActivity.cartItems, which they clear and refill just before building a new adapter.
     */
    List<CartItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    Typeface priceTypeface, bodyTypeface, titleTypeface;
    /**
     * The first three are read from preferences at construction; productId, quantity, colorId and
     * sizeId are written by the row listeners right before the request that uses them is built.
     */
    String userId,providerId,appId,productId,quantity,colorId,sizeId;

    public CartAdapter(Context context, List<CartItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

        // Read once here, so a value stored later is seen only by a newer adapter, which
        // updateCart and refreshCart create on every successful reply.
        appId=PreferenceUtils.getValue(context, PreferenceKeys.androidIdKey);
        providerId=PreferenceUtils.getValue(context,PreferenceKeys.providerIdKey);
        userId=PreferenceUtils.getValue(context,PreferenceKeys.userIdKey);

        titleTypeface = FontUtils.getTitleTypeface(context);
        bodyTypeface = FontUtils.getBodyTypeface(context);
        priceTypeface = FontUtils.getPriceTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CartViewHolder myHolder = (CartViewHolder) holder;

        // Color.parseColor throws IllegalArgumentException on text it cannot read, so
        // PreferenceKeys.colorPrimary must hold a colour such as "#3F51B5" before any row binds.
        // It is filled by the theme reply in ConfigLoader.login.
        myHolder.quantityButton.setBackgroundColor(Color.parseColor(PreferenceKeys.colorPrimary));

        myHolder.nameText.setText(items.get(position).getName());
        myHolder.colorText.setText(items.get(position).getColorName());
        myHolder.sizeText.setText(items.get(position).getSize());
        myHolder.originalPriceText.setText("₹ "+items.get(position).getPrice());
        myHolder.quantityButton.setNumber(items.get(position).getQuantity());
        Glide.with(context).load(items.get(position).getImage()).into(myHolder.productImage);

        myHolder.nameText.setTypeface(titleTypeface);
        myHolder.colorText.setTypeface(bodyTypeface);
        myHolder.sizeText.setTypeface(bodyTypeface);
        myHolder.originalPriceText.setTypeface(priceTypeface);

        // Sends the stepper's new value as text for this row's product, e.g. stepping 2 → 3 posts
        // quantity "3".
        myHolder.quantityButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton button, int oldValue, int newValue) {

                productId=items.get(position).getProductId();
                quantity=String.valueOf(newValue);

                updateCart();

            }
        });

        // Copies the three ids that removeFromCart puts in its body, then issues the delete.
        myHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                productId=items.get(position).getProductId();
                colorId=items.get(position).getColorId();
                sizeId=items.get(position).getSizeId();

                removeFromCart();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    class CartViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView nameText,colorText,sizeText,offerPriceText,originalPriceText;
        ImageView deleteImage;
        ElegantNumberButton quantityButton;

        public CartViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.image_product);
            nameText = (TextView) itemView.findViewById(R.id.textview_name);
            colorText = (TextView) itemView.findViewById(R.id.textview_color);
            sizeText = (TextView) itemView.findViewById(R.id.textview_size);
            offerPriceText = (TextView) itemView.findViewById(R.id.textview_offerPrice);
            originalPriceText = (TextView) itemView.findViewById(R.id.textview_original);
            deleteImage = (ImageView) itemView.findViewById(R.id.image_delete);
            quantityButton=(ElegantNumberButton)itemView.findViewById(R.id.number_button);
        }
    }

    /**
     * POSTs AppId, ProviderId, productid and quantity to the increment URL. The reply carries the
     * whole cart, so the list and totals are rebuilt from it rather than patched.
     */
    public void updateCart() {

        CartActivity.progressIndicator.setVisibility(View.VISIBLE);

        JSONObject object = new JSONObject();

        try {

            object.put("AppId", appId);
            object.put("ProviderId", providerId);
            object.put("productid", productId);
            object.put("quantity", quantity);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getIncrementCartUrl()
                + object);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getIncrementCartUrl(),
                object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                CartActivity.progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                String subTotal=response.optString("subtotal");
                String deliveryCharge=response.optString("TotalDeliverycharge");
                String grandTotal=response.optString("grandtotal");

                // Cleared before refilling so the list holds only what this reply lists; if
                // productlist is absent, the list stays empty and the empty-state text is shown.
                CartActivity.cartItems.clear();

                JSONArray productList=response.optJSONArray("productlist");

                // The null check in the condition skips the loop when productlist is missing or
                // not a JSON array.
                for(int i=0;productList!=null && i<productList.length();i++){

                    JSONObject object=productList.optJSONObject(i);

                    String productId=object.optString("ProductId");
                    String name=object.optString("ProductName");
                    String quantity=object.optString("Quantity");
                    String color=object.optString("colorname");
                    String size=object.optString("size");
                    String price=object.optString("SinglePrice");
                    String offerPrice=object.optString("");
                    String image=object.optString("Images");
                    String colorId=object.optString("ColorId");
                    String sizeId=object.optString("SizeId");

                    CartItem cartItem=new CartItem(productId,name,image,quantity,color,size,offerPrice,price,colorId,sizeId);

                    CartActivity.cartItems.add(cartItem);
                }

                if(CartActivity.cartItems.size()!=0){

                    CartActivity.noItemText.setVisibility(View.GONE);
                    CartActivity.contentLayout.setVisibility(View.VISIBLE);

                    // A new adapter bound to the refilled list replaces this one, and its
                    // constructor rereads the ids and fonts.
                    CartAdapter adapter=new CartAdapter(context,CartActivity.cartItems);
                    CartActivity.cartRecyclerView.setAdapter(adapter);
                    CartActivity.cartRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                }else {

                    CartActivity.contentLayout.setVisibility(View.GONE);
                    CartActivity.noItemText.setVisibility(View.VISIBLE);
                }

                // Totals are shown as the server sent them, after the rupee sign; a missing key
                // shows only the prefix, since optString returns an empty string.
                CartActivity.subtotalText.setText("₹ "+subTotal);
                CartActivity.deliveryChargeText.setText("₹ "+deliveryCharge);
                CartActivity.grandTotalText.setText("₹ "+grandTotal);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CartActivity.progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(context).addToRequestQueue(request);

    }

    // Removes the selected product from the cart, then reloads it
    public void removeFromCart() {

        CartActivity.progressIndicator.setVisibility(View.VISIBLE);

        JSONObject object = new JSONObject();

        try {

            // UserId is sent only when one is stored; otherwise both branches put the same five
            // keys.
            if(userId!=null) {
                object.put("AppId", appId);
                object.put("UserId", userId);
                object.put("ProviderId", providerId);
                object.put("productid", productId);
                object.put("ColorId", colorId);
                object.put("SizeId", sizeId);
            }else {
                object.put("AppId", appId);
                object.put("ProviderId", providerId);
                object.put("productid", productId);
                object.put("ColorId", colorId);
                object.put("SizeId", sizeId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getDeleteCartUrl()
                + object);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getDeleteCartUrl(),
                object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                CartActivity.progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                String code = response.optString("code");
                String message = response.optString("message");

                // Only code "1" counts as success: it stores the server's new cart count and
                // reloads the cart. Any other code shows the server's message as an error and
                // leaves the list as it is.
                if (code.equalsIgnoreCase("1")) {
                    TastyToast.makeText(context,message, TastyToast.LENGTH_LONG,TastyToast.SUCCESS).show();

                    String productCount=response.optString("cartproductcount");
                    // Stored as the text the server sent, under cartCountKey.
                    PreferenceUtils.saveValue(context,PreferenceKeys.cartCountKey,productCount);

                    refreshCart();
                } else {
                    TastyToast.makeText(context,message, TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CartActivity.progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Fetches the full cart for this app, provider and user; when no user id is stored it sends
     * UserId "0".
     */
    public void refreshCart() {

        CartActivity.progressIndicator.setVisibility(View.VISIBLE);

        JSONObject object = new JSONObject();

        try {

            object.put("AppId", appId);
            object.put("ProviderId", providerId);
            if(userId!=null) {
                object.put("UserId", userId);
            }else {
                object.put("UserId", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getCartUrl()
                + object);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getCartUrl(),
                object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                CartActivity.progressIndicator.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                String subTotal=response.optString("subtotal");
                String deliveryCharge=response.optString("TotalDeliverycharge");
                String grandTotal=response.optString("grandtotal");

                CartActivity.cartItems.clear();

                // isNull is true both for a missing key and for a JSON null, so either case skips
                // the loop and leads to the empty state below.
                if(!response.isNull("productlist")) {

                    JSONArray productList = response.optJSONArray("productlist");

                    for (int i = 0; i < productList.length(); i++) {

                        JSONObject object = productList.optJSONObject(i);

                        String productId = object.optString("ProductId");
                        String name = object.optString("ProductName");
                        String quantity = object.optString("Quantity");
                        String color = object.optString("colorname");
                        String size = object.optString("size");
                        String price = object.optString("SinglePrice");
                        String offerPrice = object.optString("");
                        String image = object.optString("Images");
                        String colorId = object.optString("ColorId");
                        String sizeId = object.optString("SizeId");

                        CartItem cartItem = new CartItem(productId, name, image, quantity, color, size, offerPrice, price, colorId, sizeId);

                        CartActivity.cartItems.add(cartItem);
                    }
                }

                if(CartActivity.cartItems.size()!=0){

                    CartActivity.noItemText.setVisibility(View.GONE);
                    CartActivity.contentLayout.setVisibility(View.VISIBLE);

                    CartAdapter adapter=new CartAdapter(context,CartActivity.cartItems);
                    CartActivity.cartRecyclerView.setAdapter(adapter);
                    CartActivity.cartRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
                    // Added only when the view has none yet. The RecyclerView keeps decorations
                    // across setAdapter, so adding one on every refresh would stack dividers.
                    if (CartActivity.cartRecyclerView.getItemDecorationCount() == 0)
                        CartActivity.cartRecyclerView.addItemDecoration(dividerItemDecoration);
                }else {
                    CartActivity.contentLayout.setVisibility(View.GONE);
                    CartActivity.noItemText.setVisibility(View.VISIBLE);
                }

                CartActivity.subtotalText.setText("₹ "+subTotal);
                CartActivity.deliveryChargeText.setText("₹ "+deliveryCharge);
                CartActivity.grandTotalText.setText("₹ "+grandTotal);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CartActivity.progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(context).addToRequestQueue(request);

    }
}
