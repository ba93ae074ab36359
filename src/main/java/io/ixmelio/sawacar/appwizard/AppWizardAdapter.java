/*
 * Feeds the wizard's ViewPager with one page per drawable id in the list. Each page is inflated
 * from pager_item, and Glide loads that page's image into its ImageView; the page is removed again
 * when the pager drops it.
 */
package io.ixmelio.sawacar.appwizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import io.ixmelio.sawacar.R;

import java.util.ArrayList;

public class AppWizardAdapter extends PagerAdapter {


    ArrayList<Integer> mResources;
    Context mContext;

    LayoutInflater mLayoutInflater;

    public AppWizardAdapter(Context context, ArrayList<Integer> resources) {
        mContext = context;
        mResources = resources;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, so an identity check matches them; the cast
        // assumes pager_item's root is a LinearLayout and throws ClassCastException otherwise.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(mContext).load(mResources.get(position)).into(imageView);

        // The adapter attaches the page itself, and destroyItem detaches it with removeView.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
