// Part of the RxPaparazzo replacement (not served by any registry): what ApplicationComponent is
// built from, the asking UI and the builder's choices.
package com.miguelbcr.ui.rx_paparazzo.internal.di;

import com.miguelbcr.ui.rx_paparazzo.entities.Config;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;

public class ApplicationModule {
    private final Config config;
    private final TargetUi ui;

    public ApplicationModule(Config config, TargetUi ui) {
        this.config = config;
        this.ui = ui;
    }

    public TargetUi getUi() {
        return ui;
    }

    public Config getConfig() {
        return config;
    }
}
