/*
 * Lists Size entries as rows from size_list_item and writes only each size's name into its text
 * view. The holder also looks up a border image from the same layout. Binding does not touch that
 * image, so it keeps whatever state the layout gives it.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.Size;

import java.util.ArrayList;
import java.util.List;

public class SizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Size> sizes = new ArrayList<>();
    int selectedIndex = 0;

    public SizeAdapter(Context context, List<Size> sizes) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, which getItemCount and binding read directly.
        this.sizes = sizes;
    }

    @Override
    public int getItemCount() {

        return sizes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SizeViewHolder myHolder = (SizeViewHolder) holder;

        // Only the name text changes between binds. Every other view in a recycled row keeps its
        // layout state, and no click handling is attached here.
        myHolder.sizeText.setText(sizes.get(position).getSizeName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.size_list_item, parent, false);
        return new SizeViewHolder(view);
    }

    class SizeViewHolder extends RecyclerView.ViewHolder {

        TextView sizeText;
        ImageView borderImage;

        public SizeViewHolder(View itemView) {
            super(itemView);

            sizeText = (TextView) itemView.findViewById(R.id.textview_size);
            // Stays null if size_list_item has no image_border view.
            borderImage = (ImageView) itemView.findViewById(R.id.image_border);
        }
    }
}
