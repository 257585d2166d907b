/*
 * Feeds the custom-background list with three rows chosen by position: a gallery icon, a bundled
 * image and the current wallpaper. Names and values come from parallel resource arrays, and
 * BackgroundMenuListener reads the values array on a tap. The row count comes from the names
 * array.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppUtils;
import com.vnnewsolutions.applocklite.R;

public class CustomBackgroundAdapter extends BaseAdapter {
    final ChangeBackgroundActivity activity;
    private Context context;
    private final String[] names;
    private final String[] values;

    public CustomBackgroundAdapter(ChangeBackgroundActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.names = activity.getResources().getStringArray(R.array.pref_names_background_custom);
        this.values = activity.getResources().getStringArray(R.array.pref_values_background_custom);
    }

    /**
     * Each preview sets its own scale type: the gallery icon is centered inside, the bundled image
     * is stretched to fit, and the wallpaper is center-cropped.
     */
    private void applyPreview(ImageView imageView, int position) {
        if(position == 0) {
            imageView.setImageResource(R.drawable.ic_gallery_background);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if(position == 1) {
            imageView.setImageResource(R.drawable.bg_password);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if(position == 2) {
            imageView.setImageDrawable(AppUtils
                    .getWallpaperDrawable(context));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
        // The label and preview are bound only when a new view is inflated. A recycled convertView
        // is returned with whatever content it already has.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.background_item, null);
            tvNameBG = (TextView) convertView.findViewById(R.id.txtNameBG);
            imageBG = (ImageView) convertView.findViewById(R.id.imgBG);
            tvNameBG.setText(names[position]);
            applyPreview(imageBG, position);
        }
        return convertView;
    }
}
