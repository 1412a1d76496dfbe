/*
 * Binds a list of size entries to checkboxes and mirrors each tap into the matching SizeItem's
 * selected flag. The items passed in are changed in place, so the caller's own list holds the
 * choices. Each bind restores the checkbox from that flag.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.net.clothingapp.R;
import app.net.clothingapp.model.SizeItem;
import app.net.clothingapp.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class SizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    List<SizeItem> items = new ArrayList<>();
    Typeface typeface;

    public SizeListAdapter(Context context, List<SizeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        typeface = FontUtils.getRegularTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SizeViewHolder holder = (SizeViewHolder) viewHolder;
        holder.checkBox.setText(items.get(position).getName());
        holder.checkBox.setTypeface(typeface);
        // The tag holds the row index, so the listener reads the row this holder shows now rather
        // than an earlier one.
        holder.checkBox.setTag(position);
        // Clearing the listener first keeps setChecked below from firing the previous row's
        // listener and flipping its flag when a holder is recycled.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(items.get(position).isSelected());

        // Toggle the selected state of the item stored in the tag
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either branch simply inverts the stored flag, whatever the checkbox now shows.
                // Starting unchecked, one tap sets it true and a second sets it false again. Flag
                // and box match only because binding sets the box without a listener attached.
                if (holder.checkBox.isChecked())
                {
                    Integer integer = (Integer) holder.checkBox.getTag();
                    if(items.get(integer).isSelected()){
                        items.get(integer).setSelected(false);
                    }else
                    {
                        items.get(integer).setSelected(true);
                    }
                }
                else {
                    Integer integer = (Integer) holder.checkBox.getTag();
                    if(items.get(integer).isSelected()){
                        items.get(integer).setSelected(false);
                    }else
                    {
                        items.get(integer).setSelected(true);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.size_color_list_item, parent, false);
        return new SizeViewHolder(view);
    }

    class SizeViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public SizeViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_name);
        }
    }
}
