/*
 * Shows a list of colour swatches, painting each row's text view with the colour code of the
 * matching ColorOption.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.ColorOption;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ColorOption> colors = new ArrayList<>();
    int selectedIndex=0;
    private Context context;
    private LayoutInflater inflater;

    public ColorAdapter(Context context, List<ColorOption> colors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder myHolder = (ColorViewHolder) holder;

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, so each ColorOption needs a valid code, e.g.
        // "#FF0000" for a red swatch.
        myHolder.colorName.setBackgroundColor(Color.parseColor(colors.get(position).getColorCode()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once per holder; binding only sets the background colour.
        View view = inflater.inflate(R.layout.color_list_item, parent, false);
        return new ColorViewHolder(view);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        TextView colorName;
        ImageView border;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorName = (TextView) itemView.findViewById(R.id.textview_color);
            border=(ImageView)itemView.findViewById(R.id.image_border);
        }
    }
}
