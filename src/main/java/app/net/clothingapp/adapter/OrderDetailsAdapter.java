/*
 * Lists the products in one order, each row showing image, name, colour, size, price, quantity and
 * a reformatted delivery date, plus a review link. The link shows only for items whose review
 * status reads "False". Tapping it opens the review screen for that product through
 * OrderDetailsActivity's static activeInstance. Typefaces and the user id are loaded once in the
 * constructor, and each bind applies the faces to its row.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.Activity.InsertReviewRatingActivity;
import app.net.clothingapp.Activity.OrderDetailsActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.OrderDetailItem;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<OrderDetailItem> items = new ArrayList<>();
    /**
     * Bold is used for the name and review link, the price face for the price, and the regular
     * face for the remaining texts.
     */
    Typeface regularTypeface,priceTypeface,boldTypeface;
    String userId;

    public OrderDetailsAdapter(Context context, List<OrderDetailItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items=items;
        userId= PreferenceUtils.getPreference(context, PreferenceKeys.userIdKey);
        boldTypeface=FontUtils.getBoldTypeface(context);
        priceTypeface= FontUtils.getPriceTypeface(context);
        regularTypeface=FontUtils.getRegularTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final OrderDetailsViewHolder holder = (OrderDetailsViewHolder) viewHolder;

        holder.nameText.setText(items.get(position).getProductName());
        holder.colorText.setText("Color- "+items.get(position).getColor());
        holder.sizeText.setText("Size- "+items.get(position).getSize());
        holder.priceText.setText("\u20B9 "+items.get(position).getPrice());
        holder.qtyText.setText("Qty- "+items.get(position).getQuantity());
        Glide.with(context).load(items.get(position).getImageUrl()).into(holder.productImage);

        holder.nameText.setTypeface(boldTypeface);
        holder.colorText.setTypeface(regularTypeface);
        holder.sizeText.setTypeface(regularTypeface);
        holder.priceText.setTypeface(priceTypeface);
        holder.qtyText.setTypeface(regularTypeface);
        holder.deliveryDateText.setTypeface(regularTypeface);
        holder.reviewButton.setTypeface(boldTypeface);

        // The server value is parsed as month/day/year with time and an AM/PM marker, using a US
        // locale so the marker parses the same on any device. It is then written as day,
        // abbreviated month and year in the device's default locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
        // If parsing fails, only the trace is printed and the delivery date text is not set during
        // this bind.
        try {
            String date = sdf2.format(sdf1.parse(items.get(position).getDeliveryDate()));
            holder.deliveryDateText.setText("Delivery Date - "+date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Visibility is set both ways because holders are recycled. The comparison ignores case,
        // so "false" or "FALSE" also shows the link, and any other status hides it.
        if(items.get(position).getReviewStatus().equalsIgnoreCase("False")){
            holder.reviewButton.setVisibility(View.VISIBLE);
        }else
        {
            holder.reviewButton.setVisibility(View.GONE);
        }

        holder.reviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // OrderDetailsActivity.activeInstance both builds and starts the intent, passing
                // the product id and name to the review screen.
                Intent intent =new Intent(OrderDetailsActivity.activeInstance, InsertReviewRatingActivity.class);
                intent.putExtra("productId",items.get(position).getProductId());
                intent.putExtra("productName",items.get(position).getProductName());
                OrderDetailsActivity.activeInstance.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.order_details_list_item, parent, false);
        return new OrderDetailsViewHolder(view);
    }

    class OrderDetailsViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView nameText,colorText,sizeText,qtyText,priceText,reviewButton,deliveryDateText;

        public OrderDetailsViewHolder(View itemView) {
            super(itemView);

            productImage=(ImageView)itemView.findViewById(R.id.image_product);
            nameText=(TextView)itemView.findViewById(R.id.textview_name);
            colorText=(TextView)itemView.findViewById(R.id.textview_color);
            sizeText=(TextView)itemView.findViewById(R.id.textview_size);
            qtyText=(TextView)itemView.findViewById(R.id.textview_qty);
            priceText=(TextView)itemView.findViewById(R.id.textview_price);
            reviewButton=(TextView)itemView.findViewById(R.id.textview_giveReviewRating);
            deliveryDateText=(TextView)itemView.findViewById(R.id.textview_deliveryDate);
        }

    }
}
