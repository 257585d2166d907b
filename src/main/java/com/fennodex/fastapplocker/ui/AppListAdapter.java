package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennodex.fastapplocker.loader.AppEntry;
import com.vnnewsolutions.applocklite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app list; its filter keeps the apps whose label starts with the query.
 */
class AppListAdapter extends ArrayAdapter<AppEntry> {

    AppListAdapter(Context context, List<AppEntry> apps) {
        super(context, 0, new ArrayList<AppEntry>(apps));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
        }
        AppEntry app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) convertView.findViewById(R.id.app_label)).setText(app.label);
        ((CheckBox) convertView.findViewById(R.id.app_locked)).setChecked(app.locked);
        return convertView;
    }
}
