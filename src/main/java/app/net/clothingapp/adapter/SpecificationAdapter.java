/*
 * Shows Specification entries as header/value pairs, the header in the bold font and the value in
 * the regular font. Both fonts are loaded once in the constructor. Each bind sets the text and the
 * typeface of both views from the entry at that position.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.Specification;
import app.net.clothingapp.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Specification> specifications = new ArrayList<>();
    int selectedIndex = 0;
    Typeface valueFont,headerFont;

    public SpecificationAdapter(Context context, List<Specification> specifications) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so later changes show after a notify call.
        this.specifications = specifications;

        valueFont = FontUtils.getRegularFont(context);
        // The bold face goes to headers and the regular face to values, so the two columns differ
        // in weight.
        headerFont = FontUtils.getBoldFont(context);

    }

    @Override
    public int getItemCount() {

        return specifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SpecificationViewHolder myHolder = (SpecificationViewHolder) holder;

        myHolder.headerText.setText(specifications.get(position).getHeader());
        myHolder.valueText.setText(specifications.get(position).getValue());

        // Every row gets the same pair of faces on each bind, so a recycled row always matches the
        // others.
        myHolder.headerText.setTypeface(headerFont);
        myHolder.valueText.setTypeface(valueFont);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.specification_list_item, parent, false);
        return new SpecificationViewHolder(view);
    }

    class SpecificationViewHolder extends RecyclerView.ViewHolder {

        TextView headerText, valueText;

        public SpecificationViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in specification_list_item, or binding throws.
            headerText = (TextView) itemView.findViewById(R.id.textview_header);
            valueText = (TextView) itemView.findViewById(R.id.textview_value);
        }
    }
}
