package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennodex.fastapplocker.loader.AppListLoader;
import com.fennodex.fastapplocker.util.AppUtils;
import com.vnnewsolutions.applocklite.R;

/**
 * The app list page: every launcher app with its lock flag; a tap locks or unlocks it.
 */
public class LockOverlayView extends Fragment {
    AppListAdapter adapter;
    View loadingView;
    ListView listView;
    AppListLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        loadingView = view.findViewById(R.id.loading);
        listView = (ListView) view.findViewById(R.id.app_list);
        listView.setOnItemClickListener(new AppToggleListener(this));
        ((SearchView) view.findViewById(R.id.search)).setOnQueryTextListener(new SearchQueryListener(this));
        loadApps();
        return view;
    }

    /** Loads the apps anew; the loader reports through ViewStateListener. */
    void loadApps() {
        loadingView.setVisibility(View.VISIBLE);
        loader = new AppListLoader(getActivity(), new ViewStateListener(this));
        AppUtils.executeTask(loader);
    }

    void refreshList() {
        adapter = new AppListAdapter(getActivity(), loader.apps);
        listView.setAdapter(adapter);
    }
}
