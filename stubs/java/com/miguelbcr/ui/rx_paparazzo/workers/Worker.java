// Part of the RxPaparazzo replacement (not served by any registry): turns another app's answer into
// a Response, copying the answered image to a file when the result is RESULT_OK.
package com.miguelbcr.ui.rx_paparazzo.workers;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;

import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.interactors.GetPath;

import rx.Observable;

abstract class Worker {
    private final TargetUi ui;
    private final GetPath getPath;

    Worker(TargetUi ui, GetPath getPath) {
        this.ui = ui;
        this.getPath = getPath;
    }

    @SuppressWarnings("unchecked")
    <T> Observable<Response<T, String>> answer(Observable<ActivityResult> results) {
        return results.flatMap(result -> {
            T target = (T) ui.ui();
            if (result.getResultCode() != Activity.RESULT_OK) {
                return Observable.just(new Response<T, String>(target, null, result.getResultCode()));
            }
            return getPath.with(result.getResultData().getData()).react()
                    .map(path -> new Response<T, String>(target, path, Activity.RESULT_OK));
        });
    }
}
