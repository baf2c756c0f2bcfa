package com.dalratra.domniouz;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The drawer's rows: one per nav_drawer_items title, the selected one highlighted.
 */
public class NavDrawerListAdapter extends ArrayAdapter<String> {

    public NavDrawerListAdapter(Context context, String[] navDrawerItems) {
        super(context, android.R.layout.simple_list_item_activated_1, android.R.id.text1, navDrawerItems);
    }
}
