/*
 * Keeps the drawer's list of section titles and the selected position, and hands each selection to
 * the hosting activity through NavigationDrawerCallbacks. The activity must implement that
 * interface, since onAttach casts it, and must call setUp once its layout is set; until then
 * selections are still reported, but no drawer is closed and isDrawerOpen answers false. onCreate
 * selects the saved position before any view exists, and onCreateView checks that row again once
 * the list is built.
 */
package com.dalratra.domniouz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer of MainActivity: a tap on a row selects that section and closes the drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Public so that code outside the fragment, such as the test helper that taps drawer rows, can
     * reach the list.
     */
    public ListView mDrawerListView;
    public int mCurrentSelectedPosition = 0;
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the current section at start, or the splash while the database is empty.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(Color.WHITE);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(setDrawerAdaptater());
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The activity's content view must already hold this id, or the lookup gives null and
        // isDrawerOpen has no view to test.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // While the drawer is open the activity leaves the action bar alone: it is redone once
        // the drawer has closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public NavDrawerListAdapter setDrawerAdaptater() {
        return new NavDrawerListAdapter(getActivity(), getResources().getStringArray(R.array.nav_drawer_items));
    }

    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        // Still null during the call from onCreate, which comes before onCreateView.
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // Reported on every call, including a tap on the row already selected.
        mCallbacks.onNavigationDrawerItemSelected(position);
    }
}
