/*
 * Shows a list of Category2 entries in a RecyclerView, one name label and one image per row, built
 * from category_list_item. The constructor prepares the inflater and the regular font once.
 * CategoryViewHolder caches each row's two views, and onBindViewHolder fills them for each
 * position. Rows get no click handling here.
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
import app.net.clothingapp.model.Category2;
import app.net.clothingapp.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Category2> categories = new ArrayList<>();
    Typeface typeface ;

    public CategoryAdapter2(Context context, List<Category2> categories) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, not a copy, so the caller's later changes show after a
        // notify call. A null list makes getItemCount throw.
        this.categories = categories;

        // Loaded once here and reused by every bind, so binding does not fetch the font per row.
        typeface = FontUtils.getRegularFont(context);

    }

    @Override
    public int getItemCount() {

        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryViewHolder myHolder = (CategoryViewHolder) holder;

        myHolder.categoryNameText.setText(categories.get(position).getCategoryName());
        // Glide loads the image asynchronously into the holder's ImageView, so a recycled row's
        // earlier request for that view is replaced by this one.
        Glide.with(context).load(categories.get(position).getImage()).into(myHolder.categoryImage);
        myHolder.categoryNameText.setTypeface(typeface);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryImage;
        TextView categoryNameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in the inflated layout, or these fields stay null and binding
            // throws.
            categoryImage = (ImageView) itemView.findViewById(R.id.image_category);
            categoryNameText = (TextView) itemView.findViewById(R.id.textview_categoryName);
        }
    }
}
