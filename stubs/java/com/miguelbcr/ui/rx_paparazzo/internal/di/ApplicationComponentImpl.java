// Part of the RxPaparazzo replacement (not served by any registry): wires the interactors and the
// workers for one request.
package com.miguelbcr.ui.rx_paparazzo.internal.di;

import com.miguelbcr.ui.rx_paparazzo.entities.Config;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.interactors.GetPath;
import com.miguelbcr.ui.rx_paparazzo.interactors.PickImage;
import com.miguelbcr.ui.rx_paparazzo.interactors.StartIntent;
import com.miguelbcr.ui.rx_paparazzo.interactors.TakePhoto;
import com.miguelbcr.ui.rx_paparazzo.workers.Camera;
import com.miguelbcr.ui.rx_paparazzo.workers.Gallery;

class ApplicationComponentImpl extends ApplicationComponent {
    private final TargetUi ui;
    private final Config config;

    ApplicationComponentImpl(TargetUi ui, Config config) {
        this.ui = ui;
        this.config = config;
    }

    @Override
    public Camera camera() {
        return new Camera(ui, new TakePhoto(ui, new StartIntent(ui)), getPath());
    }

    @Override
    public Gallery gallery() {
        return new Gallery(ui, new PickImage(new StartIntent(ui)), getPath());
    }

    @Override
    public GetPath getPath() {
        return new GetPath(ui, config);
    }
}
