/*
 * Feeds SpinnerItem names to a spinner and draws every row from custom_spinner_items in the
 * regular font. The type string chosen at construction sets the text colour: black for "delivery"
 * and white for anything else.
 */
package app.net.clothingapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.model.SpinnerItem;
import app.net.clothingapp.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    List<SpinnerItem> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    String type;
    Typeface typeface;

    public SpinnerAdapter(Context context, List<SpinnerItem> items, String type) {

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Must be non-null, because getView calls equalsIgnoreCase on it for every row.
        this.type = type;
        typeface = FontUtils.getRegularFont(this.context);


    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call with no parent, so layout parameters on the layout's
        // root are not applied.
        View view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView spinnerText = (TextView) view.findViewById(R.id.spinnerText);

        spinnerText.setTypeface(typeface);

        // The comparison ignores case, so "Delivery" also selects black text.
        if (type.equalsIgnoreCase("delivery")) {

            spinnerText.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        else {

            spinnerText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

        // Reads the item at the position the spinner asks for, so position must be below getCount.
        spinnerText.setText(items.get(position).getName());

        return view;
    }
}
