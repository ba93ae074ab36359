// Part of the RxPaparazzo replacement (not served by any registry): asks a gallery app for an image
// (Intent.ACTION_GET_CONTENT); on RESULT_OK the answer's data is the picked content's Uri.
package com.miguelbcr.ui.rx_paparazzo.interactors;

import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import rx.Observable;

public class PickImage extends UseCase<ActivityResult> {
    private final StartIntent startIntent;

    public PickImage(StartIntent startIntent) {
        this.startIntent = startIntent;
    }

    @Override
    public Observable<ActivityResult> react() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        return startIntent.with(intent).react();
    }
}
