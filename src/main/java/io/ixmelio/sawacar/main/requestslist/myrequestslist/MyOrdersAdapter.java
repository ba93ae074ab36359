/*
 * Shows the user's ride requests as one scrolling list split into two sections, each led by a
 * title row. updateDataWithSection stores a section's rides in mAllItems under the section's
 * order, preceded by an empty RideResponse that stands for the title row. refreshAllList then
 * rebuilds mItems as section 0's rows followed by section 1's, and records in each
 * RecycleViewSection the row where its title sits. getItemViewType compares a row with those
 * recorded positions to choose a title row (0) or a ride row (1), and onBindViewHolder reads
 * mItems by the same row index. Taps on a ride row or its cancel button go to the
 * OnMyRequestsClickListener.
 */
package io.ixmelio.sawacar.main.requestslist.myrequestslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RecycleViewSection;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected SimpleDateFormat mTimeDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);


    private Context mContext;
    /**
     * Flattened rows shown by the list, title placeholders included. refreshAllList clears and
     * refills this same list object, so the list handed to the constructor is changed as well.
     */
    private ArrayList<RideResponse> mItems;
    private final OnMyRequestsClickListener mOnMyRequestsClickListener;

    public MyOrdersAdapter(Context context,
                           ArrayList<RideResponse> items,
                           OnMyRequestsClickListener onMyRequestsClickListener) {
        mContext = context;
        mItems = items;
        mOnMyRequestsClickListener = onMyRequestsClickListener;

        // Seeds entries at indices 0 and 1, because refreshAllList reads the sections with get(0)
        // and get(1) and needs both to exist.
        mSections = new ArrayList<>();
        mSections.add(new RecycleViewSection("My Requests", 0));
        mSections.add(new RecycleViewSection("My Repeated Requests", 1));

        mAllItems = new HashMap<>();
    }
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // Row types are 0 for a row that some section recorded as its title position and 1 for
        // every other row; sections reset to -1 by refreshAllList match no row. Example: with
        // titles at rows 0 and 3, rows 0 and 3 get type 0, and rows 1, 2 and 4 get type 1.
        if (!isContainPosition(position)) {
            return 1;
        }
        return 0;
    }

    private boolean isContainPosition(int position) {
        for (RecycleViewSection recycleViewSection : mSections) {
            if (recycleViewSection.getPosition() == position) {
                return true;
            }
        }
        return false;
    }
    private boolean isContainTitle(String title) {
        for (RecycleViewSection recycleViewSection : mSections) {
            if (recycleViewSection.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a ride row and any other type a section title row, matching the two
        // values getItemViewType returns.
        if (viewType == 1) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_my_request, parent, false);
        return new MyRequestViewHolder(view);
    }else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_section_title, parent, false);
            return new MySectionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            MyRequestViewHolder requestViewHolder = (MyRequestViewHolder) holder;

            // The row index goes straight into mItems, so a ride's data sits at the same index as
            // its row; title rows hold placeholders that this branch never reads.
            RideResponse requestInfo = getItems().get(position);

            if (requestInfo!= null) {

               // Missing ride info or a missing location leaves the matching text views unchanged.
               if ( requestInfo.getRideInfo() != null ) {
                       Date d = new Date(requestInfo.getRideInfo().getWhen());
                       SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
                       format2.setTimeZone(TimeZone.getTimeZone("GMT"));
                       String when = format2.format(d);

                   requestViewHolder.tvMovementTime.setText(Utility.getTimeString(requestInfo.getRideInfo().getDate()));
                   requestViewHolder.tvCompanion.setText(String.valueOf(requestInfo.getRideInfo().getCompanion()));
               }
                if (requestInfo.getLocation() != null) {
                    if (requestInfo.getLocation().getFrom() != null) {
                        requestViewHolder.tvStartLocation.setText(requestInfo.getLocation().getFrom().getName());
                    }

                    if (requestInfo.getLocation().getTo() != null) {
                        requestViewHolder.tvDestinationLocation.setText(requestInfo.getLocation().getTo().getName());
                    }
                }
            }

            // Both listeners capture this row's RideResponse and pass it on only when a listener
            // was given; the fragment passes itself and hands the item to its presenter.
            requestViewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMyRequestsClickListener != null) {
                        mOnMyRequestsClickListener.onMyOrderRemoved(requestInfo);
                    }
                }
            });

            requestViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMyRequestsClickListener != null) {
                        mOnMyRequestsClickListener.onMyOrderSelected(requestInfo);
                    }
                }
            });

        } else if (viewType == 0){
            MySectionViewHolder sectionViewHolder = (MySectionViewHolder) holder;
            // A type 0 row always matches some section's recorded position, so getPositionSection
            // returns a real index here and not -1.
            RecycleViewSection section = getSection().get(getPositionSection(position));

                sectionViewHolder.mSectionTitle.setText(section.getTitle());

        }
    }

    @Override
    public int getItemCount() {
        // Counts every flattened row, title rows included, so a section with two rides gives 3.
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<RideResponse> getItems() {
        return mItems;
    }

    public ArrayList<RecycleViewSection> getSection() {
        return mSections;
    }

    /**
     * Returns the index in mSections of the section whose title sits at row key, or -1 when no
     * section claims that row.
     */
    public int getPositionSection(int key) {

        for (int i = 0; i < mSections.size(); i++) {
            RecycleViewSection recycleViewSection = mSections.get(i);

            if (recycleViewSection.getPosition() == key) {
                return i;
            }
        }
        return -1;
    }
    public class MyRequestViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivRoute;
        public TextView tvStartLocation;
        public TextView tvDestinationLocation;
        public TextView tvMovementTime;
        public TextView tvCompanion;
        public Button btnCancel;

        public MyRequestViewHolder(View itemView) {
            super(itemView);
            ivRoute = itemView.findViewById(R.id.iv_route);
            tvStartLocation = itemView.findViewById(R.id.tv_start_location);
            tvDestinationLocation = itemView.findViewById(R.id.tv_destination_location);
            tvMovementTime = itemView.findViewById(R.id.tv_movement_time);
            tvCompanion = itemView.findViewById(R.id.tv_companions);
            btnCancel = itemView.findViewById(R.id.btn_cancel);
        }
    }

    public class MySectionViewHolder extends RecyclerView.ViewHolder {
        TextView mSectionTitle;

        public MySectionViewHolder(View itemView) {
            super(itemView);
            mSectionTitle = itemView.findViewById(R.id.tv_section_title);
        }
    }

    public void updateDataWithSection(ArrayList<RideResponse> rideResponses, RecycleViewSection key) {

        // Each call rebuilds the section's list from scratch: index 0 holds an empty RideResponse
        // for the title row and the rides follow, so a section with n rides holds n + 1 entries.
        mAllItems.put(key.getOrder(), new ArrayList<RideResponse>());
        mAllItems.get(key.getOrder()).add(0, new RideResponse());                          //placeholder item for the section header

        mAllItems.get(key.getOrder()).addAll(rideResponses);                        //normal ride responses of each section


        // Puts key at the index equal to its order, where refreshAllList's get(0) and get(1) look
        // for the sections of orders 0 and 1.
        mSections.remove(key.getOrder());
        mSections.add(key.getOrder(),key);


        // An empty result drops the map entry of each section whose title equals key's, key
        // included. refreshAllList then shows neither that section's title nor any of its rows.
        if (rideResponses.isEmpty() && !mSections.isEmpty()) {

            for (int i = 0 ; i < mSections.size() ; i++)
            {
                if (mSections.get(i).getTitle().equals(key.getTitle()) )
                    mAllItems.remove(mSections.get(i).getOrder());
            }

        }
        refreshAllList();
    }

    private void refreshAllList() {
        mItems.clear();
        // A section left out below keeps no position, so no row is taken for its header.
        for (RecycleViewSection section : mSections)
            section.setPosition(-1);

        // With both map entries present, a section that holds only its header is left out.
        if (mAllItems.size() == 2) {
            // Keys are the orders 0 and 1, boxed; a map with any other pair of keys would return
            // null here.
            List<RideResponse> section1 = mAllItems.get(0);
            List<RideResponse> section2 = mAllItems.get(1);

            //insert first section if not empty
            if (section1.size() > 1 && mAllItems.get(0).size() > 1) {
                // A title's position is the row count before its section is appended. Example:
                // section 0 = [placeholder, a, b] and section 1 = [placeholder, c] give positions
                // 0 and 3 and five rows.
                mSections.get(0).setPosition(mItems.size());
                mItems.addAll(section1);
            }
            //insert second section after first section
            if ( (section2.size() > 1 && mAllItems.get(1).size() > 1)) {
                mSections.get(1).setPosition(mItems.size());
                mItems.addAll(section2);
            }
        }

        else if (mAllItems.size() == 1 && mAllItems.containsKey(1) && mAllItems.get(1).size() > 1) {
            List<RideResponse> section2 = mAllItems.get(1);
            //insert section if not empty
            if (section2.size() > 1) {
                mSections.get(1).setPosition(mItems.size());
                mItems.addAll(section2);
            }
        } else if (mAllItems.size() == 1 && mAllItems.containsKey(0) && mAllItems.get(0).size() > 1 ) {
            List<RideResponse> section1 = mAllItems.get(0);
            //insert section if not empty
            if (section1.size() > 1) {
                mSections.get(0).setPosition(mItems.size());
                mItems.addAll(section1);
            }
        }
        // With no map entries neither branch runs and mItems stays empty. The whole list is
        // redrawn because rows in both sections may have shifted.
        notifyDataSetChanged();
    }
    private void removeItemFromItsSection(String rideResponseId) {
        // Searches every section for the id, the placeholders included; rideResponseId must be
        // non-null because equals is called on it. A section left with only its placeholder is
        // emptied, so refreshAllList's size > 1 checks leave it out.
        for (Map.Entry<Integer, ArrayList<RideResponse>> entry : mAllItems.entrySet()) {
            ArrayList<RideResponse> requests = entry.getValue();
            for (int i = 0; i < requests.size(); i++) {
                String id = requests.get(i).getId();
                if (rideResponseId.equals(id)) {
                    requests.remove(i);
                    if (requests.size() == 1) {
                        requests.clear();
                    }
                }
            }
        }
    }
    public void clearAdapter(){
        // Only the shown rows are cleared; mAllItems keeps its data, so the next refreshAllList
        // brings the rows back.
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows of each section keyed by section order, each list starting with its placeholder;
     * refreshAllList builds mItems from these.
     */
    private HashMap<Integer, ArrayList<RideResponse>> mAllItems;
    private ArrayList<RecycleViewSection> mSections;

    /**
     * This method is to remove item and update the related UI.
     *
     * @param rideResponseId
     */
    public void removeItemById(String rideResponseId) {
        // With no rows shown this returns at once and leaves mAllItems untouched.
        if (getItemCount() == 0) {
            return;
        }
        removeItemFromItsSection(rideResponseId);
        refreshAllList();
    }

    /**
     * Implemented by the fragment; both calls receive the tapped row's RideResponse.
     */
    public interface OnMyRequestsClickListener {
        void onMyOrderSelected(RideResponse clickedItem);

        void onMyOrderRemoved(RideResponse selectedItem);
    }
}
