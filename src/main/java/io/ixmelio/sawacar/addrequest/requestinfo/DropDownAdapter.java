/*
 * Supplies a list of strings to a spinner-style widget, binding each string into the tv_title text
 * view of a row layout. getView inflates spinner_item for the closed, selected view and
 * getDropDownView inflates spinner_drop_down_item for the open list. Apart from the layout, both
 * share the same lookup and view-holder recycling. A null list behaves as empty.
 */
package io.ixmelio.sawacar.addrequest.requestinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.ixmelio.sawacar.R;

import java.util.ArrayList;

public class DropDownAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private ArrayList<String> items;

    public DropDownAdapter(Context context, ArrayList<String> items) {
        super();

        this.mContext = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        // Positions at or past the end yield null instead of throwing, e.g. position 3 on a
        // three-item list gives null.
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DropDownHolder holder;
        String city = getItem(position);
        if (city == null) {
            return null;
        }
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses the
        // holder from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
            holder = new DropDownHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DropDownHolder) view.getTag();
        }

        holder.mTvTitle.setText(city);

        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        String city = getItem(position);
        if (city == null) {
            return null;
        }
        DropDownHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_drop_down_item, parent, false);
            holder = new DropDownHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DropDownHolder) view.getTag();
        }

        holder.mTvTitle.setText(city);

        return view;
    }

    private class DropDownHolder {
        public View itemView;

        public TextView mTvTitle;

        public DropDownHolder(View view) {
            this.itemView = view;

            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
