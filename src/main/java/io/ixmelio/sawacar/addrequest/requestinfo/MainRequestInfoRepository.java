/*
 * Loads the riders-numbers list through GetRidersNumbersFirebaseService and relays its outcome to
 * the presenter callback. Each loadRidersNumbers call stops the previous service object before
 * building and starting a new one, and stopLoadingRidersNumbers stops the current one.
 */
package io.ixmelio.sawacar.addrequest.requestinfo;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.services.firebase.GetRidersNumbersFirebaseService;

import java.util.ArrayList;

public class MainRequestInfoRepository extends Repository <MainRequestInfoContract.PresenterCallback> implements
        MainRequestInfoContract.Repository<MainRequestInfoContract.PresenterCallback> {
    private GetRidersNumbersFirebaseService mService;

    public MainRequestInfoRepository(Context context) {
        super(context);
    }

    @Override
    public void loadRidersNumbers() {
       // Both listeners look up the presenter callback when they fire, not when they are built,
       // and forward the result or error unchanged.
       OnServiceSuccessListener successCallback = new OnServiceSuccessListener<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                getPresenterCallback().onRidersNumbersLoaded(result);
            }
        };

        OnServiceErrorListener errorCallback = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

       // A new load replaces the listener of the one before.
       stopLoadingRidersNumbers();
       mService = new GetRidersNumbersFirebaseService(getContext(), successCallback, errorCallback);

       mService.start();
    }

    public void stopLoadingRidersNumbers() {
        // Null before the first load, so calling this early does nothing.
        if (mService != null)
            mService.stop();
    }


}
