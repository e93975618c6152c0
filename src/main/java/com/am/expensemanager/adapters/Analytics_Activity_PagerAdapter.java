/*
 * Supplies the analytics screen's pages from a fragment list given by the caller, with titles for
 * the first three positions. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager drop its pages and build them again from the list.
 */
package com.am.expensemanager.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.am.expensemanager.R;

import java.util.List;

public class Analytics_Activity_PagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;
    private Context context;

    public Analytics_Activity_PagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context=context;
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // A fragment is removed only when its position is no longer inside the list; for positions
        // still in range nothing is done, so that fragment stays attached.
        if (position >= this.getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if(position==0)
        {
            return context.getString(R.string.analytics_daily);
        }
        else if (position==1)
        {
            return context.getString(R.string.analytics_monthly);
        }
        else if (position==2)
        {
            return context.getString(R.string.analytics_custom);
        }
        else
        {
            // Positions past the third get an empty title.
            return "";
        }
    }

    //used to refresh fragments
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
