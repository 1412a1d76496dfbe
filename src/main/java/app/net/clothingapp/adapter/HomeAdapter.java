/*
 * Lists Offer entries as image-and-name rows from home_list_item, with the name in the bold font.
 * Binding a row also attaches a click listener that opens ProductListActivity for that offer. The
 * activity is launched through the static SubCategoryActivity.instance, so its result comes back
 * to that activity rather than to the adapter's context.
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

import app.net.clothingapp.Activity.ProductListActivity;
import app.net.clothingapp.Activity.SubCategoryActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.model.Offer;
import app.net.clothingapp.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Offer> offers = new ArrayList<>();
    Typeface typeface ;

    public HomeAdapter(Context context, List<Offer> offers) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Stores the caller's list reference. The click listener reads from it later, so its
        // contents must still match the positions on screen when a row is tapped.
        this.offers = offers;

        typeface = FontUtils.getBoldFont(context);
    }

    @Override
    public int getItemCount() {

        return offers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        HomeViewHolder myHolder = (HomeViewHolder) holder;

        myHolder.nameText.setText(offers.get(position).getOfferName());
        Glide.with(context).load(offers.get(position).getImage()).into(myHolder.offerImage);
        myHolder.nameText.setTypeface(typeface);

        // A new listener is set on every bind, replacing the one a recycled row carried, so each
        // row opens the offer now bound to it.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time is read when the click happens: a row bound
                // at position 2 opens offers.get(2) as the list stands at that moment.
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("offerId", offers.get(position).getOfferId());
                // Passed as the constant "nooffers", together with the offer id and the name used
                // as the screen title.
                intent.putExtra("from", "nooffers");
                intent.putExtra("title", offers.get(position).getOfferName());
                // Uses request code 4. SubCategoryActivity.instance must be non-null when a row is
                // clicked, otherwise this throws NullPointerException.
                SubCategoryActivity.instance.startActivityForResult(intent, 4);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.home_list_item, parent, false);
        return new HomeViewHolder(view);
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {

        ImageView offerImage;
        TextView nameText;

        public HomeViewHolder(View itemView) {
            super(itemView);

            offerImage = (ImageView) itemView.findViewById(R.id.category_image);
            nameText = (TextView) itemView.findViewById(R.id.list_name);
        }
    }
}
