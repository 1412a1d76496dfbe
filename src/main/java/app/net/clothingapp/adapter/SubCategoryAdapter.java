/*
 * Lists ProfileItem entries as sub-category rows. It reuses the category_list_item layout, shows
 * the name in white bold text and loads the image with Glide. Each bind sets the name, colour,
 * image and font for the entry at that position. Rows get no click handling here.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.ProfileItem;
import app.net.clothingapp.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<ProfileItem> subCategories = new ArrayList<>();
    Typeface typeface ;

    public SubCategoryAdapter(Context context, List<ProfileItem> subCategories) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference rather than a copy.
        this.subCategories = subCategories;

        // The bold face is loaded once and shared by every row, unlike CategoryAdapter2, which
        // uses the regular face on the same layout.
        typeface = FontUtils.getBoldFont(context);

    }

    @Override
    public int getItemCount() {

        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        SubCategoryViewHolder myHolder = (SubCategoryViewHolder) holder;

        myHolder.nameText.setText(subCategories.get(position).getName());
        // The colour is set on every bind, so a recycled row always shows white text whatever the
        // layout defines.
        myHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        // Glide loads asynchronously into this holder's ImageView, replacing any earlier request
        // made for the same view.
        Glide.with(context).load(subCategories.get(position).getImage()).into(myHolder.categoryImage);
        myHolder.nameText.setTypeface(typeface);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.category_list_item, parent, false);
        return new SubCategoryViewHolder(view);
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryImage;
        TextView nameText;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            // These are the same ids CategoryAdapter2's holder looks up, because both adapters
            // inflate category_list_item.
            categoryImage = (ImageView) itemView.findViewById(R.id.image_category);
            nameText = (TextView) itemView.findViewById(R.id.textview_categoryName);

        }
    }
}
