// Stands in for RxPaparazzo (com.miguelbcr.ui.rx_paparazzo, not served by any registry): a small
// working replacement, joined to the library files the project carries. It asks the camera app or
// the gallery app for an image through their Intents and answers the image's file path.
package com.miguelbcr.ui.rx_paparazzo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miguelbcr.ui.rx_paparazzo.entities.Config;
import com.miguelbcr.ui.rx_paparazzo.entities.Response;
import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;
import com.miguelbcr.ui.rx_paparazzo.internal.di.ApplicationComponent;
import com.miguelbcr.ui.rx_paparazzo.internal.di.ApplicationModule;

import rx.Observable;

public final class RxPaparazzo {

    private RxPaparazzo() {
    }

    public static <T extends FragmentActivity> SingleSelectionBuilder<T> takeImage(T activity) {
        return new SingleSelectionBuilder<>(new TargetUi(activity));
    }

    public static <T extends Fragment> SingleSelectionBuilder<T> takeImage(T fragment) {
        return new SingleSelectionBuilder<>(new TargetUi(fragment));
    }

    public static final class SingleSelectionBuilder<T> {
        private final TargetUi ui;
        private final Config config = new Config();

        SingleSelectionBuilder(TargetUi ui) {
            this.ui = ui;
        }

        /**
         * Asks for the picked image to be cropped. No crop app is reached here: the image is kept
         * whole and its file is named as a cropped one.
         */
        public SingleSelectionBuilder<T> crop() {
            config.setCrop(true);
            return this;
        }

        /** Emits once, when the camera app answers; data() is null unless resultCode() is RESULT_OK. */
        public Observable<Response<T, String>> usingCamera() {
            return ApplicationComponent.create(new ApplicationModule(config, ui)).camera().takePhoto();
        }

        /** Emits once, when the gallery app answers; data() is null unless resultCode() is RESULT_OK. */
        public Observable<Response<T, String>> usingGallery() {
            return ApplicationComponent.create(new ApplicationModule(config, ui)).gallery().pickImage();
        }
    }
}
