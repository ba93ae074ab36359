package com.sellenex.architecture.core;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout given by the subclass, then lets it set up its views and data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViewsAndData, which looks its views up in it.
        setContentView(getLayoutResId());
        initializeViewsAndData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initializeViewsAndData();
}
