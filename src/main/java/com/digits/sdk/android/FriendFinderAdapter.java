/*
 * Shows contacts from a DigitsContactsCursor as invite rows, each with a name, a phone number and
 * a state button that reflects whether an invite is pending. The first row also carries a section
 * header naming the app, coloured from the theme accent. Tapping a row's button logs an event and
 * switches the button to its finished state. It then starts a background email lookup whose result
 * opens the invite chooser, and reports the invite through the callback so the caller can record
 * it and reload the list.
 */
package com.digits.sdk.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.digits.sdk.android.events.InviteClickedOnFindFriendScreenDetails;
import com.digits.sdk.android.internal.InviteStrategyChooser;
import com.digits.sdk.android.internal.StateButton;
import com.digits.sdk.android.internal.ThemeUtils;
import com.digits.sdk.android.models.Invite;

class FriendFinderAdapter extends DigitsCursorAdapter implements View.OnClickListener {

    final Context context;
    final InviteActionCallback inviteActionCallback;
    final String actionButtonInviteText;
    final String actionButtonAlreadyInvitedText;
    final int headerBackgroundColor;
    final int headerTextColor;
    final boolean hasDigitsSession;
    /**
     * Position 0 gets the header type and every other position the plain type. With a count of
     * two, the list recycles header rows only into header positions, so the header attached in
     * newView never shows up on other rows.
     */
    private static final int ITEM_VIEW_TYPE_OUTOFAPP = 1;
    private static final int ITEM_VIEW_TYPE_OUTOFAPP_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;

    final String appName;
    final InviteStrategyChooser inviteStrategyChooser;
    final DigitsEventCollector digitsEventCollector;

    public FriendFinderAdapter(Context context, DigitsContactsCursor c,
                               int accentColor,
                               String appName,
                               InviteStrategyChooser msgInviteStrategyChooser,
                               InviteActionCallback inviteActionCallback,
                               DigitsEventCollector digitsEventCollector,
                               boolean hasDigitsSession) {
        super(context, c, 0);
        this.hasDigitsSession = hasDigitsSession;
        this.context = context;
        this.inviteActionCallback = inviteActionCallback;
        this.digitsEventCollector = digitsEventCollector;
        // For a light accent, the header background is blended with white at 0.7 and the text with
        // black at 0.9; a dark accent swaps white and black.
        if (ThemeUtils.isLightColor(accentColor)) {
            headerBackgroundColor = ThemeUtils.calculateOpacityTransform(0.7, Color.WHITE, accentColor);
            headerTextColor = ThemeUtils.calculateOpacityTransform(0.9, Color.BLACK, accentColor);
        } else {
            headerBackgroundColor = ThemeUtils.calculateOpacityTransform(0.7, Color.BLACK, accentColor);
            headerTextColor = ThemeUtils.calculateOpacityTransform(0.9, Color.WHITE, accentColor);
        }
        this.appName = appName;
        this.inviteStrategyChooser = msgInviteStrategyChooser;
        // Both labels start with "+ "; newView passes them as the first and third button states,
        // with an empty middle state.
        this.actionButtonInviteText = "+ " + context
                .getString(R.string.dgts__invite_pre);
        this.actionButtonAlreadyInvitedText = "+ " + context
                .getString(R.string.dgts__invite_post);
    }

    /**
     * This method isn't meant to be used for managing sections, since it will be used by all rows.
     */
    @Override
    public void bindView(View view, Context context, DigitsContactsCursor cursor) {
        final InvitesViewHolder holder = (InvitesViewHolder) view.getTag();
        // Name and phone go into fresh buffers for each bind. The contact id goes into the
        // holder's own buffer so onClick can read it later through the view's tag, without the
        // cursor.
        final CharArrayBuffer nameCharBuffer = new CharArrayBuffer(128);
        final CharArrayBuffer phoneCharBuffer = new CharArrayBuffer(128);
        final int nameIndex = cursor.getColumnIndex(DigitsContactsCursor.NAME_FIELD);
        final int phoneIndex = cursor.getColumnIndex(DigitsContactsCursor.PHONE_NUMBER_FIELD);
        final int contactIdIndex = cursor.getColumnIndex("contact_id");
        cursor.copyStringToBuffer(nameIndex, nameCharBuffer);
        cursor.copyStringToBuffer(phoneIndex, phoneCharBuffer);
        cursor.copyStringToBuffer(contactIdIndex, holder.contactIdBuffer);
        holder.displayName.setText(nameCharBuffer.data, 0, nameCharBuffer.sizeCopied);
        holder.phoneNumber.setText(phoneCharBuffer.data, 0, phoneCharBuffer.sizeCopied);

        // The state is set on every bind because rows are recycled; skipping it would let a reused
        // row keep the previous contact's button state.
        if (isPendingInvite(cursor)) {
            holder.stateButton.showFinish();
        } else {
            holder.stateButton.showStart();
        }
    }

    @Override
    public View newView(Context context, DigitsContactsCursor cursor, ViewGroup parent) {
        // The row type is fixed when the view is created, so the header is added once and stays
        // with this view for its whole life.
        final int viewType = getItemViewType(cursor.getPosition());

        final ViewGroup view = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dgts__invite_row, parent, false);
        if (viewType == ITEM_VIEW_TYPE_OUTOFAPP_HEADER) {
            final View sectionHeader = createSectionHeader(R.string.dgts__invite_to_appname, appName);
            view.addView(sectionHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final InvitesViewHolder holder = new InvitesViewHolder();
        holder.displayName = (TextView) view.findViewById(R.id.dgts__invite_display_name);
        holder.phoneNumber = (TextView) view.findViewById(R.id.dgts__invite_phone_number);
        holder.stateButton = (StateButton) view.findViewById(R.id.dgts__action);
        // The holder is tagged on both the button and the row, because onClick receives only the
        // button yet needs the row's data.
        holder.stateButton.setTag(holder);
        view.setTag(holder);
        holder.stateButton.setStatesText(actionButtonInviteText, "", actionButtonAlreadyInvitedText);
        holder.stateButton.setOnClickListener(this);
        return view;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onClick(View view) {
        if (view.getId() == R.id.dgts__action) {
            digitsEventCollector.inviteClickedOnFindFriendScreen(new InviteClickedOnFindFriendScreenDetails(hasDigitsSession));
            final InvitesViewHolder holder = (InvitesViewHolder) view.getTag();
            // The id is rebuilt from just the copied length of the reused buffer, so leftover
            // characters from an earlier, longer id are ignored.
            final String contactId = new String(holder.contactIdBuffer.data, 0,
                    holder.contactIdBuffer.sizeCopied);
            final String displayName = holder.displayName.getText().toString();
            final String phoneNumber = holder.phoneNumber.getText().toString();
            // The button shows finished straight away, before the email lookup or the invite
            // completes.
            holder.stateButton.showFinish();
            FetchEmailAddressTask.FetchEmailAddressTaskCallback taskCallback =
                    new FetchEmailAddressTask.FetchEmailAddressTaskCallback() {
                        @Override
                        public void success(String email) {
                            // The email is an empty string when the contact has no email row or
                            // the context was already collected, so the chooser must accept "".
                            inviteStrategyChooser.show(displayName, phoneNumber, email);
                        }
                    };
            FetchEmailAddressTask emailAddressTask = createNewTask(context, taskCallback);
            emailAddressTask.execute(contactId);
            // onClick runs on the main thread and the task posts its result there afterwards, so
            // onInvite always runs before the chooser is shown.
            inviteActionCallback.onInvite(contactId, displayName, phoneNumber);
        }
    }

    /**
     * Each click needs a new task, because an AsyncTask can be executed only once.
     */
    FetchEmailAddressTask createNewTask(Context context,
                                        FetchEmailAddressTask.FetchEmailAddressTaskCallback callback) {
        return new FetchEmailAddressTask(context, callback);
    }

    @SuppressLint("InflateParams")
    TextView createSectionHeader(int stringFormat, String textValue) {
        final String text = String.format(context.getResources().getString(stringFormat), textValue);
        // Inflated with no parent, so the separator's root layout params are dropped; newView
        // supplies MATCH_PARENT params when it adds the header.
        final TextView textView = (TextView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dgts__invite_row_separator, null);
        textView.setBackgroundColor(headerBackgroundColor);
        textView.setTextColor(headerTextColor);
        textView.setText(text);

        return textView;
    }

    private boolean isPendingInvite(DigitsContactsCursor cursor) {
        if (cursor != null) {
            final String inviteStatus = cursor.getInviteStatus();
            // Matches the enum constant's name; a null or any other status counts as not pending.
            return inviteStatus != null && inviteStatus.equals(Invite.Status.PENDING.name());
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_VIEW_TYPE_OUTOFAPP_HEADER : ITEM_VIEW_TYPE_OUTOFAPP;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    public static class InvitesViewHolder {
        public TextView displayName;
        public TextView phoneNumber;
        public StateButton stateButton;
        /**
         * Each holder reuses one buffer, starting at 128 characters, for every row it binds.
         */
        public CharArrayBuffer contactIdBuffer = new CharArrayBuffer(128);
    }
}
