/*
 * Shows offer banners as image rows, loading each image from its URL with Glide, and opens the
 * product list for an offer when its row is tapped.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.net.clothingapp.Activity.ProductListActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.model.OfferItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<OfferItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    public OfferAdapter(Context context,List<OfferItem> offers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = offers;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final OfferViewHolder holder = (OfferViewHolder) viewHolder;

        // Glide loads asynchronously into the view; starting a load on every bind replaces any
        // earlier request a recycled holder had for another row.
        Glide.with(context).load(items.get(position).getImageUrl()).into(holder.offerImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 'from' extra tells ProductListActivity it was opened from offers, and
                // 'offerId' carries the tapped offer's id; the activity is started from the
                // adapter's own context.
                Intent intent=new Intent(context, ProductListActivity.class);
                intent.putExtra("from","offers");
                intent.putExtra("offerId",items.get(position).getOfferId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.offer_list_item, parent, false);
        return new OfferViewHolder(view);
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {

        ImageView offerImage;


        public OfferViewHolder(View itemView) {
            super(itemView);

            offerImage = (ImageView) itemView.findViewById(R.id.image_offer);
        }
    }
}
