// Part of the RxPaparazzo replacement (not served by any registry): a photo from the camera app.
package com.miguelbcr.ui.rx_paparazzo.workers;

import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.interactors.GetPath;
import com.miguelbcr.ui.rx_paparazzo.interactors.TakePhoto;

import rx.Observable;

public final class Camera extends Worker {
    private final TakePhoto takePhoto;

    public Camera(TargetUi ui, TakePhoto takePhoto, GetPath getPath) {
        super(ui, getPath);
        this.takePhoto = takePhoto;
    }

    public <T> Observable<Response<T, String>> takePhoto() {
        return answer(takePhoto.react());
    }
}
