// Part of the RxPaparazzo replacement (not served by any registry): asks the camera app
// (MediaStore.ACTION_IMAGE_CAPTURE) to write a photo to a cache file shared through the FileProvider
// named with Constants.FILE_PROVIDER; on RESULT_OK the answer's data is that file's Uri.
package com.miguelbcr.ui.rx_paparazzo.interactors;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.miguelbcr.ui.rx_paparazzo.entities.TargetUi;

import java.io.File;

import rx.Observable;

public class TakePhoto extends UseCase<ActivityResult> {
    private final TargetUi ui;
    private final StartIntent startIntent;

    public TakePhoto(TargetUi ui, StartIntent startIntent) {
        this.ui = ui;
        this.startIntent = startIntent;
    }

    @Override
    public Observable<ActivityResult> react() {
        return Observable.defer(() -> {
            Context context = ui.activity();
            File dir = new File(context.getCacheDir(), Constants.SUBDIR);
            dir.mkdirs();
            File file = new File(dir, GetPath.stamp() + "_" + Constants.SHOOT_APPEND);
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + "." + Constants.FILE_PROVIDER, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return startIntent.with(intent).react().map(result ->
                    result.getResultCode() == Activity.RESULT_OK
                            ? new ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)))
                            : result);
        });
    }
}
