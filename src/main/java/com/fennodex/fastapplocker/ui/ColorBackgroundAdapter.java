/*
 * Feeds ChangeBackgroundActivity's color list. Each row shows a name and a color swatch, while a
 * parallel values array supplies what BackgroundItemListener stores. The row count comes from the
 * names array, and each swatch color is chosen by position.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vnnewsolutions.applocklite.R;

public class ColorBackgroundAdapter extends BaseAdapter {
    final ChangeBackgroundActivity activity;
    private Context context;
    /**
     * names and values are parallel arrays read from resources. Clicks index values by the row's
     * position, so the two arrays must share length and order.
     */
    private final String[] names;
    private final String[] values;

    public ColorBackgroundAdapter(ChangeBackgroundActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.names = activity.getResources().getStringArray(R.array.pref_names_background_color);
        this.values = activity.getResources().getStringArray(R.array.pref_values_background_color);
    }

    /**
     * Colors are fixed to positions 0 through 6. A row at any higher position gets no color set
     * here, and its view keeps whatever background it already had.
     */
    private void applyColor(ImageView imageView, int position) {
        if(position == 0) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_blue));
        } else if(position == 1) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark_blue));
        } else if(position == 2) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_green));
        } else if(position == 3) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_purple));
        } else if(position == 4) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_red));
        } else if(position == 5) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_turquoise));
        } else if(position == 6) {
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_orange));
        }
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId don't identify rows; the click listener works from the position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvNameBG;
        ImageView imageBG;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused. The label and swatch are rebound on every call, so a reused
        // row still shows its own position's data.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.background_item, null);
        }
        tvNameBG = (TextView) convertView.findViewById(R.id.txtNameBG);
        imageBG = (ImageView) convertView.findViewById(R.id.imgBG);
        tvNameBG.setText(names[position]);
        applyColor(imageBG, position);
        return convertView;
    }
}
