/*
 * Shows order summary lines, each with product name, tax, quantity and amount. Tax and amount are
 * prefixed with the rupee sign and a space. The constructor reads a stored preference value and
 * loads two typefaces. Binding sets the texts first and then the faces: regular for name and
 * quantity, and the light face held in boldFont for tax and amount.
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
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Summary;
import app.net.clothingapp.utils.FontUtils;
import app.net.clothingapp.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<Summary> summaries = new ArrayList<>();
    String currencyPrefix;
    Typeface boldFont,regularFont;

    public SummaryAdapter(Context context, List<Summary> summaries) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, which getItemCount and binding read directly.
        this.summaries = summaries;

        // Reads the value saved under PreferenceKeys.userIdKey. Binding writes the rupee sign
        // literally instead.
        currencyPrefix = PreferenceUtils.getValue(context, PreferenceKeys.userIdKey);

        // Despite its name, boldFont holds the face from getLightFont, and that face is what tax
        // and amount receive.
        boldFont = FontUtils.getLightFont(context);
        regularFont = FontUtils.getRegularFont(context);
    }

    @Override
    public int getItemCount() {

        return summaries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SummaryViewHolder myHolder = (SummaryViewHolder) holder;

        myHolder.productNameText.setText(summaries.get(position).getProductName());
        // A tax of "12.5" displays as "₹ 12.5". A null tax displays as "₹ null" through
        // concatenation.
        myHolder.taxText.setText("\u20B9 "+summaries.get(position).getTax());
        // The quantity is shown exactly as returned, with no prefix.
        myHolder.qtyText.setText(summaries.get(position).getQty());
        myHolder.amountText.setText("\u20B9 "+summaries.get(position).getAmount());


        myHolder.productNameText.setTypeface(regularFont);
        myHolder.taxText.setTypeface(boldFont);
        myHolder.qtyText.setTypeface(regularFont);
        myHolder.amountText.setTypeface(boldFont);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.summary_list_item, parent, false);
        return new SummaryViewHolder(view);
    }

    class SummaryViewHolder extends RecyclerView.ViewHolder {

        TextView productNameText, taxText, qtyText, amountText;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            productNameText = (TextView) itemView.findViewById(R.id.textview_productName);
            taxText = (TextView) itemView.findViewById(R.id.textview_tax);
            qtyText = (TextView) itemView.findViewById(R.id.textview_qty);
            // All four ids must exist in summary_list_item, or binding throws on the null field.
            amountText = (TextView) itemView.findViewById(R.id.textview_amount);
        }
    }
}
