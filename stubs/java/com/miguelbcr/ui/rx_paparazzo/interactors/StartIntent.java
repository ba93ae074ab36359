// Part of the RxPaparazzo replacement (not served by any registry): starts another app's Activity for
// a result, from the main thread, and emits its answer once.
package com.miguelbcr.ui.rx_paparazzo.interactors;

import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.internal.ui.ResultFragment;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StartIntent extends UseCase<ActivityResult> {
    private final TargetUi ui;
    private Intent intent;

    public StartIntent(TargetUi ui) {
        this.ui = ui;
    }

    public StartIntent with(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Observable<ActivityResult> react() {
        return Observable.<ActivityResult>create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            ui.fragmentManager().beginTransaction()
                    .add(fragment, ResultFragment.TAG)
                    .commitNowAllowingStateLoss();
            fragment.start(intent, (resultCode, data) -> {
                emitter.onNext(new ActivityResult(resultCode, data));
                emitter.onCompleted();
            });
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }
}
