/*
 * Sends a trip rating to the rate API and reports the outcome to the presenter callback: success
 * calls onRateSubmitted, and failure passes the CoreError to onError.
 */
package io.ixmelio.sawacar.main.home;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.data.services.api.RateApiService;

public class HomeRepository extends Repository<HomeContract.PresenterCallback>
        implements HomeContract.Repository<HomeContract.PresenterCallback>
{

    public HomeRepository(Context context) {
        super(context);
    }

    @Override
    public void submitRate(RateRequest rateRequest) {
        // Typed as Void, so success carries no data and the presenter only learns that the call
        // completed.
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void serializable) {
                getPresenterCallback().onRateSubmitted();
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };
        // submitRate returns nothing; the presenter hears the outcome only through the two
        // listeners after start().
        RateApiService rateApiService = new RateApiService(getContext(), rateRequest, onServiceSuccessListener, onServiceErrorListener);
        rateApiService.start();
    }
}
