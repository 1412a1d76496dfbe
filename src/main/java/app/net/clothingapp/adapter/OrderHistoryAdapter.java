/*
 * Lists a user's past orders, one row per order with transaction id, date, item count, grand
 * total, booking type and delivery address. Tapping a row opens that order's details. Labels use
 * the bold face, and values use the two other faces loaded in the constructor. The date arrives in
 * the server's month/day/year format and is shown reformatted when it parses. Navigation goes
 * through OrderHistoryActivity's static currentActivity rather than the adapter's context.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.clothingapp.Activity.OrderDetailsActivity;
import app.net.clothingapp.Activity.OrderHistoryActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.OrderItem;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<OrderItem> items = new ArrayList<>();
    Typeface regularTypeface,priceTypeface,boldTypeface;
    String userId;

    public OrderHistoryAdapter(Context context, List<OrderItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items=items;
        userId= PreferenceUtils.getPreference(context, PreferenceKeys.userIdKey);
        boldTypeface=FontUtils.getBoldTypeface(context);
        // Here regularTypeface receives the price face and priceTypeface the regular face. Below,
        // the grand total uses regularTypeface and the other values use priceTypeface, so only the
        // grand total shows the price face.
        regularTypeface= FontUtils.getPriceTypeface(context);
        priceTypeface=FontUtils.getRegularTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final OrderHistoryViewHolder holder = (OrderHistoryViewHolder) viewHolder;

        holder.transactionIdText.setText(items.get(position).getTransactionId());
        // dateText first gets the raw server string; the reformatted value replaces it below, and
        // the raw string stays if parsing fails.
        holder.dateText.setText(items.get(position).getDate());
        holder.totalItemsText.setText(items.get(position).getTotalItems());
        holder.grandTotalText.setText("\u20B9 "+items.get(position).getGrandTotal());
        holder.bookingTypeText.setText(items.get(position).getBookingType());
        holder.deliveryAddressText.setText(items.get(position).getAddress1()+","+items.get(position).getAddress2()+","+items.get(position).getCity()+","+items.get(position).getState());

        holder.transactionIdLabel.setTypeface(boldTypeface);
        holder.transactionIdText.setTypeface(priceTypeface);
        holder.deliveryDateLabel.setTypeface(boldTypeface);
        holder.dateText.setTypeface(priceTypeface);
        holder.totalItemsLabel.setTypeface(boldTypeface);
        holder.totalItemsText.setTypeface(priceTypeface);
        holder.grandTotalLabel.setTypeface(boldTypeface);
        holder.grandTotalText.setTypeface(regularTypeface);
        holder.bookingTypeLabel.setTypeface(boldTypeface);
        holder.bookingTypeText.setTypeface(priceTypeface);
        holder.deliveryLabel.setTypeface(boldTypeface);
        holder.deliveryAddressText.setTypeface(priceTypeface);

        // The server value is parsed as month/day/year with time and an AM/PM marker under a US
        // locale, then written as day, abbreviated month and year in the device's default locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            String date = sdf2.format(sdf1.parse(items.get(position).getDate()));
            holder.dateText.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A tap anywhere on the row opens OrderDetailsActivity with this order's booking id under
        // 'bookingId'.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // OrderHistoryActivity.currentActivity serves both as the intent's context and as
                // the activity that starts it.
                Intent intent =new Intent(OrderHistoryActivity.currentActivity, OrderDetailsActivity.class);
                intent.putExtra("bookingId",items.get(position).getBookingId());
                OrderHistoryActivity.currentActivity.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.order_history_list_item, parent, false);
        return new OrderHistoryViewHolder(view);
    }

    class OrderHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView transactionIdText, dateText, totalItemsText, grandTotalText, deliveryAddressText, bookingTypeText;
        LinearLayout layoutMain;
        /**
         * Fixed label views beside each value; this adapter only sets their typeface.
         */
        TextView transactionIdLabel, deliveryDateLabel, totalItemsLabel, grandTotalLabel,bookingTypeLabel,deliveryLabel;

        public OrderHistoryViewHolder(View itemView) {
            super(itemView);

            transactionIdText = (TextView) itemView.findViewById(R.id.textview_transactionId);
            dateText = (TextView) itemView.findViewById(R.id.textview_date);
            totalItemsText = (TextView) itemView.findViewById(R.id.textview_totalItems);
            grandTotalText = (TextView) itemView.findViewById(R.id.textview_grandTotal);
            deliveryAddressText = (TextView) itemView.findViewById(R.id.textview_deliveryAddress);
            bookingTypeText = (TextView) itemView.findViewById(R.id.textview_bookingType);
            layoutMain = (LinearLayout) itemView.findViewById(R.id.layout_main);
            transactionIdLabel = (TextView) itemView.findViewById(R.id.treansactionId);
            deliveryDateLabel = (TextView) itemView.findViewById(R.id.deliveryDate);
            totalItemsLabel = (TextView) itemView.findViewById(R.id.totalItems);
            grandTotalLabel = (TextView) itemView.findViewById(R.id.grandTotal);
            bookingTypeLabel = (TextView) itemView.findViewById(R.id.bookingType);
            deliveryLabel = (TextView) itemView.findViewById(R.id.delivery);
        }
    }
}
