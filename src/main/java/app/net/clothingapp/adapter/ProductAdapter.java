/*
 * Renders Product entries as rows with an image, a bold title, a rating bar and one or two prices
 * in the light font. Each bind picks the price layout from the offer price. With no offer, only
 * the original price shows. Otherwise the offer price shows beside the original price, which gets
 * a strike-through background. Clicking a row opens ProductDetailsActivity with the product's ids
 * and name plus the constructor's from value. That activity is started through the static
 * ProductListActivity.instance with request code 4.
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
import android.widget.RatingBar;
import android.widget.TextView;

import app.net.clothingapp.Activity.ProductDetailsActivity;
import app.net.clothingapp.Activity.ProductListActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.model.Product;
import app.net.clothingapp.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Product> products = new ArrayList<>();
    /**
     * Sent as the "from" extra and compared with "search" on click. It must be non-null, or the
     * click throws.
     */
    String from;
    /**
     * Binding applies only boldFont and lightFont.
     */
    Typeface regularFont,boldFont,lightFont;

    public ProductAdapter(Context context, List<Product> products, String from) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference. Both binding and the click listener index into it.
        this.products = products;
        this.from = from;

        regularFont = FontUtils.getRegularFont(context);
        boldFont = FontUtils.getBoldFont(context);
        lightFont = FontUtils.getLightFont(context);

    }

    @Override
    public int getItemCount() {

        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ProductViewHolder myHolder = (ProductViewHolder) holder;

        myHolder.titleText.setText(products.get(position).getProductName());
        Glide.with(context).load(products.get(position).getImage()).into(myHolder.productImage);
        // getRating must return numeric text such as "4.5". Float.parseFloat throws
        // NumberFormatException on other text and NullPointerException on null.
        myHolder.ratingBar.setRating(Float.parseFloat(products.get(position).getRating()));

        myHolder.titleText.setTypeface(boldFont);


        // "0.0" means the product has no offer price
        if (products.get(position).getOfferPrice().equalsIgnoreCase("0.0")) {
            // Only the exact text "0.0", in any letter case, counts as no offer. Values such as
            // "0" or "0.00" take the else branch and appear as an offer price. A null offer price
            // throws before either branch runs.
            myHolder.offerPriceText.setVisibility(View.GONE);
            myHolder.originalPriceText.setText("\u20B9"+products.get(position).getPrice());
            // Clearing the background matters because rows are recycled: a row that last showed a
            // discounted product would otherwise keep its strike-through.
            myHolder.originalPriceText.setBackgroundResource(0);
            myHolder.originalPriceText.setTypeface(lightFont);
        } else {
            // Set back to VISIBLE because an earlier bind of this recycled row may have hidden it
            // with GONE.
            myHolder.offerPriceText.setVisibility(View.VISIBLE);
            myHolder.offerPriceText.setText("\u20B9"+products.get(position).getOfferPrice());
            myHolder.originalPriceText.setText("\u20B9"+products.get(position).getPrice());
            // The strike_through drawable sits behind the original price to mark it as replaced by
            // the offer price shown next to it.
            myHolder.originalPriceText.setBackgroundResource(R.drawable.strike_through);
            myHolder.originalPriceText.setTypeface(lightFont);
            myHolder.offerPriceText.setTypeface(lightFont);

        }

        // The listener reads products at the position captured during this bind, so the list must
        // still hold that index when the row is tapped.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches put the same five extras, so a "search" origin reaches the details
                // screen only through the from extra.
                if (from.equalsIgnoreCase("search")) {

                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("productId", products.get(position).getProductId());
                    intent.putExtra("from", from);
                    intent.putExtra("productName", products.get(position).getProductName());
                    intent.putExtra("subCategoryId", products.get(position).getSubCategoryId());
                    intent.putExtra("offerId", products.get(position).getOfferId());
                    // ProductListActivity.instance must be non-null at click time. The result
                    // returns to that activity with request code 4.
                    ProductListActivity.instance.startActivityForResult(intent, 4);

                }

                else {

                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("productId", products.get(position).getProductId());
                    intent.putExtra("from", from);
                    intent.putExtra("productName", products.get(position).getProductName());
                    intent.putExtra("subCategoryId", products.get(position).getSubCategoryId());
                    intent.putExtra("offerId", products.get(position).getOfferId());
                    ProductListActivity.instance.startActivityForResult(intent, 4);

                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.product_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView titleText, offerPriceText, originalPriceText;
        RatingBar ratingBar;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productImage = (ImageView) itemView.findViewById(R.id.image_product);
            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            offerPriceText = (TextView) itemView.findViewById(R.id.textview_offerPrice);
            originalPriceText = (TextView) itemView.findViewById(R.id.textview_original);
            // All five ids must exist in product_list_item, or binding throws on the null field.
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
        }
    }
}
