/*
 * Lists promo codes as single-choice radio rows and applies the tapped code at once by posting it
 * to the store. It then writes the returned totals into ApplyPromoCodeActivity's static text
 * views. A tap records its position and rebinds every row so only that one stays checked. It then
 * stores the code's id in promoCodeId and calls applyPromoCode, which reads that field plus the
 * ids loaded from preferences in the constructor.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.net.clothingapp.Activity.ApplyPromoCodeActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.PromoCode;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PromoCode> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no row is checked; after a tap it holds that row's position.
     */
    private int selectedPosition=-1;
    String userId,providerId,appId,promoCodeId;

    Typeface typeface;

    public PromoCodeAdapter(Context context, List<PromoCode> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;

        userId=PreferenceUtils.getValue(context, PreferenceKeys.userIdKey);
        providerId=PreferenceUtils.getValue(context,PreferenceKeys.providerIdKey);
        appId=PreferenceUtils.getValue(context,PreferenceKeys.androidIdKey);

        typeface=FontUtils.getBodyTypeface(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PromoViewHolder myHolder = (PromoViewHolder) holder;

        myHolder.radioButton.setText((items.get(position).getCode()+" "+items.get(position).getDescription()));

        myHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                // Rebinding all rows reruns the setChecked call below on each one, clearing the
                // previous choice.
                notifyDataSetChanged();
                promoCodeId=items.get(position).getId();
                applyPromoCode();
            }
        });

        myHolder.radioButton.setTypeface(typeface);


        // Set on every bind because holders are recycled, and a reused view would otherwise keep
        // the checked state of the row it showed before. setChecked does not fire the click
        // listener, so this sends no request.
        myHolder.radioButton.setChecked(selectedPosition==position);

        // Alternates row backgrounds by position: rows 0, 2 and 4 are white, rows 1, 3 and 5 light
        // grey.
        if(position% 2 ==0){
            myHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            myHolder.layout.setBackgroundColor(Color.parseColor("#E2E2E2"));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.promocode_list_item, parent, false);
        return new PromoViewHolder(view);
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        RelativeLayout layout;

        public PromoViewHolder(View itemView) {
            super(itemView);

            radioButton=(RadioButton)itemView.findViewById(R.id.radioButton);
            layout=(RelativeLayout)itemView.findViewById(R.id.layout_main);
        }
    }

    /**
     * Sends the chosen code with Checked "true" plus the user, provider and app ids to the
     * apply-promo URL.
     */
    public void applyPromoCode() {

        ApplyPromoCodeActivity.progressView.setVisibility(View.VISIBLE);


        JSONObject object = new JSONObject();

        try {

            object.put("UserId", userId);
            object.put("Promocodeid", promoCodeId);
            object.put("Checked", "true");
            object.put("ProviderId", providerId);
            object.put("AppId", appId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getApplyPromoCodeUrl()
                + object);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getApplyPromoCodeUrl(),
                object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);

                ApplyPromoCodeActivity.progressView.setVisibility(View.GONE);

                Log.i("Clothing:", "response: " + response);

                String code = response.optString("code");
                String message = response.optString("message");

                // Code "1" means the code was accepted, so the offer totals and a success toast
                // are shown. Any other code restores the plain subtotal and grand total and shows
                // the server's message as an error.
                if (code.equalsIgnoreCase("1")) {

                    String offerSubTotal = response.optString("Offersubtotal");
                    String offerGrandTotal = response.optString("Offergrandtotal");

                    ApplyPromoCodeActivity.subTotalText.setText("Rs."+offerSubTotal);
                    ApplyPromoCodeActivity.grandTotalText.setText("Rs."+offerGrandTotal);

                    TastyToast.makeText(context,message, TastyToast.LENGTH_LONG,TastyToast.SUCCESS).show();
                } else {
                    String subTotal = response.optString("subtotal");
                    String grandTotal = response.optString("grandtotal");

                    ApplyPromoCodeActivity.subTotalText.setText("₹ "+subTotal);
                    ApplyPromoCodeActivity.grandTotalText.setText("₹ "+grandTotal);

                    TastyToast.makeText(context,message, TastyToast.LENGTH_LONG,TastyToast.ERROR).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden on failure too, so the progress view does not stay visible after a failed
                // request.
                ApplyPromoCodeActivity.progressView.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(context).addToRequestQueue(request);

    }
}
