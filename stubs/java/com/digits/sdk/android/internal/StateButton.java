// Replacement for Digits' StateButton: a button showing its start text, or its finish text once
// its action is done.
package com.digits.sdk.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StateButton extends Button {
    private CharSequence startText;
    private CharSequence finishText;

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The progress text is not shown: this button has no progress state in use. */
    public void setStatesText(String startText, String progressText, String finishText) {
        this.startText = startText;
        this.finishText = finishText;
    }

    public void showStart() {
        setText(startText);
        setEnabled(true);
    }

    public void showFinish() {
        setText(finishText);
        setEnabled(false);
    }
}
