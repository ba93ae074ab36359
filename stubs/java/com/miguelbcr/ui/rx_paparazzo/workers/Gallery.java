// Part of the RxPaparazzo replacement (not served by any registry): an image from a gallery app.
package com.miguelbcr.ui.rx_paparazzo.workers;

import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.interactors.GetPath;
import com.miguelbcr.ui.rx_paparazzo.interactors.PickImage;

import rx.Observable;

public final class Gallery extends Worker {
    private final PickImage pickImage;

    public Gallery(TargetUi ui, PickImage pickImage, GetPath getPath) {
        super(ui, getPath);
        this.pickImage = pickImage;
    }

    public <T> Observable<Response<T, String>> pickImage() {
        return answer(pickImage.react());
    }
}
