/*
 * Shows a user's shipping addresses as a list of radio buttons, each row with delete and edit
 * icons, and keeps the chosen address in static fields of DeliveryAddressActivity. Tapping a row
 * records its position, copies that address into the activity, then rebinds so only that row is
 * checked. Delete posts the user and address ids to the server and, on success, calls
 * loadAddresses. That method refetches the list into the activity's shared addressList and
 * installs a new adapter on the activity's recycler view. Both requests show the activity's
 * progress indicator before sending and hide it in either callback.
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
import android.widget.RadioButton;

import app.net.clothingapp.Activity.AddNewAddressActivity;
import app.net.clothingapp.Activity.DeliveryAddressActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Address;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    List<Address> addresses = new ArrayList<>();
    Typeface regularTypeface, boldTypeface;
    /**
     * Index of the row whose radio is checked; -1 means none, which is also where every adapter
     * built by loadAddresses starts.
     */
    private int selectedPosition = -1;
    /**
     * selectedAddressId is set by the delete and edit click handlers just before it is used, so
     * deleteAddress sends whichever row was tapped last. userId and providerId are read from
     * preferences once, in the constructor.
     */
    String selectedAddressId, userId, providerId;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addresses = addresses;
        userId = PreferenceUtils.getPreference(context, PreferenceKeys.userIdKey);
        providerId = PreferenceUtils.getPreference(context, PreferenceKeys.providerIdKey);
        // The face from getRegularTypeface is stored in boldTypeface, and boldTypeface is the one
        // applied to the radio text in onBindViewHolder; regularTypeface is not applied anywhere
        // in this class.
        boldTypeface = FontUtils.getRegularTypeface(context);
        regularTypeface = FontUtils.getBoldTypeface(context);

    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final AddressViewHolder holder = (AddressViewHolder) viewHolder;
        holder.radioAddress.setText(addresses.get(position).getName() + "\n" + addresses.get(position).getAddress1() + "\n" + addresses.get(position).getAddress2()
                + "," + addresses.get(position).getCity() + "," + addresses.get(position).getState() + " - " + addresses.get(position).getPincode() + "\nPh: " + addresses.get(position).getContactNo());

        holder.radioAddress.setTypeface(boldTypeface);

        holder.radioAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so it is the row index as
                // of the last bind; the notifyDataSetChanged below rebinds every row and refreshes
                // it.
                selectedPosition = position;
                // Keep the chosen address on the activity
                DeliveryAddressActivity.selectedAddressId = addresses.get(position).getAddressId();
                DeliveryAddressActivity.addressName = addresses.get(position).getName();
                DeliveryAddressActivity.addressEmail = addresses.get(position).getEmail();
                DeliveryAddressActivity.addressPhone = addresses.get(position).getContactNo();
                DeliveryAddressActivity.addressLine = addresses.get(position).getAddress1();
                DeliveryAddressActivity.addressCity = addresses.get(position).getCity();
                DeliveryAddressActivity.selectedState = addresses.get(position).getState();
                DeliveryAddressActivity.pincode = addresses.get(position).getPincode();
                // Rebinds every row so the check test below runs again and clears the previously
                // chosen radio, giving a single choice across the list.
                notifyDataSetChanged();
            }
        });
        // Set on every bind, because a recycled holder still carries the checked state of whatever
        // row it showed before.
        if (selectedPosition == position) {
            holder.radioAddress.setChecked(true);
        } else {
            holder.radioAddress.setChecked(false);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAddressId = addresses.get(position).getAddressId();
                // The id has to be stored in the field first, because deleteAddress takes no
                // arguments and reads selectedAddressId.
                deleteAddress();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAddressId = addresses.get(position).getAddressId();
                Intent intent = new Intent(context, AddNewAddressActivity.class);
                intent.putExtra("from", "update");
                intent.putExtra("addressId", selectedAddressId);
                // Started from the activity instance rather than the adapter's context, so the
                // result under request code 3 is delivered to DeliveryAddressActivity.
                DeliveryAddressActivity.activityInstance.startActivityForResult(intent, 3);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.delivery_address_list_item, parent, false);
        return new AddressViewHolder(view);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioAddress;
        ImageView deleteButton, editButton;
        View divider;

        public AddressViewHolder(View itemView) {
            super(itemView);

            radioAddress = (RadioButton) itemView.findViewById(R.id.radio_address);
            deleteButton = (ImageView) itemView.findViewById(R.id.image_delete);
            editButton = (ImageView) itemView.findViewById(R.id.image_edit);
            divider = itemView.findViewById(R.id.view1);
        }
    }

    /**
     * Posts UserId and AddressId to the delete endpoint. Success is a response whose code field
     * equals "1" ignoring case; any other code shows the server's message as an error toast. A
     * transport failure hides the indicator and shows a fixed error toast without reloading.
     */
    public void deleteAddress() {
        DeliveryAddressActivity.progressIndicator.setVisibility(View.VISIBLE);

        JSONObject input = new JSONObject();
        // If a put throws, the exception is only printed and the request is still sent with the
        // fields added so far.
        try {
            input.put("UserId", userId);
            input.put("AddressId", selectedAddressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getDeleteShippingAddressUrl() + input);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getDeleteShippingAddressUrl(), input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DeliveryAddressActivity.progressIndicator.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + jsonObject);

                // A response with no code field never matches "1", so it takes the error branch.
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equalsIgnoreCase("1")) {
                    TastyToast.makeText(context, message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                    // Refreshes from the server instead of removing the row locally, so the list
                    // shows what the server now holds.
                    loadAddresses();
                } else {
                    TastyToast.makeText(context, message, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DeliveryAddressActivity.progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(objectRequest);
    }

    /**
     * Fetches addresses for the stored user and provider ids and rebuilds the shared list from the
     * Addresses array in the response.
     */
    public void loadAddresses() {
        DeliveryAddressActivity.progressIndicator.setVisibility(View.VISIBLE);

        JSONObject input = new JSONObject();
        try {
            input.put("UserId", userId);
            input.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getShippingAddressUrl() + input);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.getShippingAddressUrl(), input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DeliveryAddressActivity.progressIndicator.setVisibility(View.GONE);
                Log.i("Clothing:", "response: " + jsonObject);

                // The shared list is emptied before parsing, so a response without an Addresses
                // array leaves it empty.
                DeliveryAddressActivity.addressList.clear();

                JSONArray json_addresses = jsonObject.optJSONArray("Addresses");
                // optJSONArray gives null when the key is missing or not an array; the null check
                // in the loop condition stops the loop before any element is read.
                for (int i = 0; json_addresses != null && i < json_addresses.length(); i++) {
                    JSONObject obj = json_addresses.optJSONObject(i);
                    String addressId = obj.optString("AddressId");
                    String name = obj.optString("Name");
                    String email = obj.optString("EmailId");
                    String phone = obj.optString("ContactNo");
                    String address1 = obj.optString("Address1");
                    String address2 = obj.optString("Address2");
                    String city = obj.optString("City");
                    String stateId = obj.optString("StateId");
                    String state = obj.optString("State");
                    String country = obj.optString("Country");
                    String pincode = obj.optString("Pincode");

                    // Arguments follow the constructor order used here, with the contact number
                    // passed last, after the pincode.
                    Address address = new Address(addressId, name, email, address1, address2, city, stateId, state, country, pincode, phone);
                    DeliveryAddressActivity.addressList.add(address);
                }
                // A new adapter over the refilled list replaces the current one, so its selection
                // starts at -1 and no radio shows as checked. This method does not touch the
                // values already copied into DeliveryAddressActivity's static fields.
                AddressAdapter adapter = new AddressAdapter(context, DeliveryAddressActivity.addressList);
                DeliveryAddressActivity.addressRecyclerView.setAdapter(adapter);
                DeliveryAddressActivity.addressRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DeliveryAddressActivity.progressIndicator.setVisibility(View.GONE);
                TastyToast.makeText(context, "Could not reach the store, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(objectRequest);
    }
}
