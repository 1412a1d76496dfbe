/*
 * Lists categories with a name and an image, and opens SubCategoryActivity for the tapped one,
 * passing its id and name as the categoryId and title extras.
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

import app.net.clothingapp.Activity.SubCategoryActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.R;
import app.net.clothingapp.model.Category;
import app.net.clothingapp.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Category> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    Typeface typeface;

    public CategoryAdapter(Context context, List<Category> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // One title typeface is loaded here and reused for every row rather than fetched on each
        // bind.
        typeface=FontUtils.getTitleTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;

        myHolder.nameText.setText(items.get(position).getName());
        Glide.with(context).load(items.get(position).getImage()).into(myHolder.categoryImage);
        myHolder.nameText.setTypeface(typeface);

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context,SubCategoryActivity.class);
                intent.putExtra("categoryId",items.get(position).getId());
                intent.putExtra("title",items.get(position).getName());
                // Started through the static HomePageActivity.instance rather than this adapter's
                // context, so the result with request code 4 goes to that activity. instance must
                // be set before any row is tapped.
                HomePageActivity.instance.startActivityForResult(intent,4);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses home_list_item, whose category_image and list_name views the holder looks
        // up once.
        View view = inflater.inflate(R.layout.home_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryImage;
        TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = (ImageView) itemView.findViewById(R.id.category_image);
            nameText = (TextView) itemView.findViewById(R.id.list_name);
        }
    }
}
