/*
 * Turns a request code and optional result Intent into an rx Observable.
 */
package prinevio;

import android.content.Intent;

import androidx.annotation.Nullable;

import rx.Observable;

public interface OnPreResult<T> {
    Observable<T> response(int requestCode, @Nullable Intent data);
}
