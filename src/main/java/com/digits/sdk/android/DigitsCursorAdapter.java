/*
 * Adapts the platform CursorAdapter so subclasses work only with a DigitsContactsCursor. The
 * adapter keeps its own typed reference to the cursor. The framework's untyped newView and
 * bindView calls are cast and passed on to abstract typed versions. swapCursor updates that
 * reference before handing the cursor to the base class.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class DigitsCursorAdapter extends CursorAdapter {

    /**
     * Kept in step with the base class's cursor by the constructors and swapCursor, so getCursor
     * can return the typed cursor without a cast.
     */
    DigitsContactsCursor mCursor;

    @Deprecated
    public DigitsCursorAdapter(Context context, DigitsContactsCursor c) {
        super(context, c);
        mCursor = c;
    }

    public DigitsCursorAdapter(Context context, DigitsContactsCursor c, int flags) {
        super(context, c, flags);
        mCursor = c;
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    @Override
    public DigitsContactsCursor getCursor() {
        return mCursor;
    }

    public View newDropDownView(Context context, DigitsContactsCursor cursor,
                                ViewGroup parent) {
        return newView(context, cursor, parent);
    }

    public abstract View newView(Context context, DigitsContactsCursor cursor,
                                 ViewGroup parent);

    public abstract void bindView(View view, Context context, DigitsContactsCursor cursor);

    /**
     * Unlike swapCursor, this closes the cursor being replaced; the new cursor stays open for the
     * adapter to use.
     */
    public void changeCursor(DigitsContactsCursor cursor) {
        final Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor,
                              ViewGroup parent) {
        // Every cursor the base class holds arrives through these constructors or swapCursor, so
        // the cast expects a DigitsContactsCursor; any other Cursor type throws
        // ClassCastException.
        return newView(context, (DigitsContactsCursor) cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindView(view, context, (DigitsContactsCursor) cursor);
    }

    public Cursor swapCursor(DigitsContactsCursor cursor) {
        // The field is set before the base swap, so getCursor matches the new cursor even when
        // null is passed.
        this.mCursor = cursor;
        return super.swapCursor(cursor);
    }
}
