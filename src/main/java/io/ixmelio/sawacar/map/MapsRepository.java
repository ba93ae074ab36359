/*
 * Carries out the trip map screen's requests. Status changes go to the update API, ratings to the
 * rate API and trip reads to Firebase services, while live driver location and trip status come
 * from Firebase value listeners. Results go back through the presenter callback; failures become
 * onError or, for trip reads, onLocationUpdateError. The listener references and listeners are
 * kept in fields so the unregister calls can detach what the register calls attached. rateShowed
 * is shared by the endTrip answer and the status listener so the end of a trip reaches the
 * presenter once.
 */
package io.ixmelio.sawacar.map;

import android.content.Context;
import android.location.Location;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.UpdateRequest;
import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.data.services.api.RateApiService;
import io.ixmelio.sawacar.data.services.api.UpdateRequestApiService;
import io.ixmelio.sawacar.data.services.firebase.GetTripFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.GetTripFromHistoryFirebaseService;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import java.util.Locale;

public class MapsRepository extends Repository<MapsContract.PresenterCallback> implements
        MapsContract.Repository<MapsContract.PresenterCallback> {
    private DatabaseReference refHistory;
    /**
     * refActive and refHistory both carry statusEventListener, and unRegisterToRequestStatusNode
     * needs both to be set before it removes anything.
     */
    private DatabaseReference refActive;
    private ValueEventListener statusEventListener;
    /**
     * Set while a location listener is attached and nulled when it is removed, so a null
     * refLocation means nothing is attached.
     */
    private DatabaseReference refLocation;
    private ValueEventListener locationEventListener;
    /**
     * Makes sure the end of a trip reaches the presenter only once, even though the endTrip answer
     * and both status nodes can report it.
     */
    private boolean rateShowed;


    public MapsRepository(Context context) {
        super(context);
    }


    @Override
    public void startMoving(OrderResponse mOrderResponse) {
        // The update API's success is what moves the screen on; the presenter then records the
        // status and starts tracking.
        sendUpdateRequest(mOrderResponse, "startMoving", new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                getPresenterCallback().onMovingStarted();
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        });
    }

    @Override
    public void startTrip(OrderResponse mOrderResponse) {
        sendUpdateRequest(mOrderResponse, "startTrip", new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                getPresenterCallback().onTripStarted();
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        });
    }

    @Override
    public void endTrip(OrderResponse mOrderResponse) {
        sendUpdateRequest(mOrderResponse, "endTrip", new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                // The status nodes report this end too; the same flag lets only one through.
                if (!rateShowed) {
                    getPresenterCallback().onTripEnded();
                    rateShowed = true;
                }
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        });
    }

    @Override
    public void cancelTrip(OrderResponse mOrderResponse) {
        OnServiceSuccessListener<Void> onServiceSuccessListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                // Cancel and reject both end here, and the presenter then hides the indicator.
                getPresenterCallback().onTripCancelled();
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };
        // a still pending trip is rejected, anything later is cancelled
        if (mOrderResponse.getRideInfo().getStatus().equals("pending")) {
            sendUpdateRequest(mOrderResponse, "reject", onServiceSuccessListener, onServiceErrorListener);

        } else {
            sendUpdateRequest(mOrderResponse, "cancel", onServiceSuccessListener, onServiceErrorListener);
        }
    }

    @Override
    public void rejectTrip(OrderResponse mOrderResponse) {
        // Rejecting takes the same path as cancelling, so the request sent still depends on
        // whether the status is pending.
        cancelTrip(mOrderResponse);
    }

    @Override
    public void acceptTrip(OrderResponse mOrderResponse) {
        sendUpdateRequest(mOrderResponse, "accept", new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                getPresenterCallback().onTripAccepted();
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        });
    }

    /**
     * Builds and starts one status update. The held order's status is overwritten before the
     * request is built, so the order sent already carries the new status, and it stays set
     * whatever the answer is.
     */
    private void sendUpdateRequest(OrderResponse mOrderResponse, String status, OnServiceSuccessListener<Void> success, OnServiceErrorListener error) {
        UpdateRequest updateRequest = new UpdateRequest();
        mOrderResponse.getRideInfo().setStatus(status);
        updateRequest.setRequest(mOrderResponse);
        updateRequest.setStatus(status);
        // Requests from this class always go out with isDriver false.
        updateRequest.setIsDriver(false);
        // Compares language codes only, so en_US or en_GB count as English, while ar_EG sends
        // false.
        if (Locale.getDefault().getLanguage().toString().equals(Locale.ENGLISH.toString())) {
            updateRequest.setEnglish(true);
        } else {
            updateRequest.setEnglish(false);
        }

        // The service is started and reports through the given listeners; nothing here waits for
        // it, so callers must react inside those listeners.
        new UpdateRequestApiService(getContext(), updateRequest, success, error).start();
    }

    @Override
    public void submitRate(RateRequest rateRequest) {

        OnServiceSuccessListener<Void> onServiceSuccessListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void responseData) {
                getPresenterCallback().onRateSubmitted();
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // Success clears the unrated trip through the presenter; failure goes to the shared error
        // path.
        new RateApiService(getContext(), rateRequest, onServiceSuccessListener, onServiceErrorListener).start();
    }

    @Override
    public void getTripData(String id, String type) {
        OnServiceSuccessListener<OrderResponse> onSuccessListener = new OnServiceSuccessListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse value) {
                getPresenterCallback().onGetTrip(value);
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                // A failed read goes to onLocationUpdateError, which only hides the indicator, so
                // no error message reaches the view.
                getPresenterCallback().onLocationUpdateError();
            }
        };
        // The type string is passed straight to the service as the branch to read from.
        new GetTripFirebaseService(getContext(), id, type, onSuccessListener, onServiceErrorListener).start();
    }

    @Override
    public void registerToDriverLocationNode(OrderResponse mOrderResponse) {
        // One location listener at a time, so the one added before is removed first.
        unRegisterDriverLocationNode(mOrderResponse);
        // The path is the driver's entry under the locations branch, keyed by the driver's user
        // uid, so the order's driver and its user must be set.
        refLocation = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.locations_child))
                .child(mOrderResponse.getDriver().getUser().getUid());
        // addValueEventListener returns the listener it was given, so this field holds what
        // unRegisterDriverLocationNode removes.
        locationEventListener = refLocation.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DataSnapshot lat = dataSnapshot.child("lat");
                        DataSnapshot lng = dataSnapshot.child("long");
                        if (lat != null && lng != null) {
                            // A location is passed on only when both lat and long hold values.
                            if (lat.getValue() != null && lng.getValue() != null) {
                                double latitude = lat.getValue(Double.class);
                                double longitude = lng.getValue(Double.class);
                                // A fix where either coordinate is exactly 0 is dropped, for
                                // example lat 30.05 with long 0.0. A fix with both values non-zero
                                // becomes a Location and goes to the presenter.
                                if (latitude != 0 && longitude != 0) {
                                    Location location = new Location("");
                                    location.setLatitude(latitude);
                                    location.setLongitude(longitude);
                                    getPresenterCallback().onLocationChanged(location);
                                }
                            }
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled listener is reported like a failed request, with the
                        // database error's code and message.
                        getPresenterCallback().onError(new CoreError(error.getCode(), error.getMessage()));
                    }
                });
    }

    @Override
    public void unRegisterDriverLocationNode(OrderResponse mOrderResponse) {
        // Does nothing when no listener is attached; nulling refLocation makes a second call do
        // nothing as well.
        if (refLocation != null) {
            refLocation.removeEventListener(locationEventListener);
            refLocation = null;
        }
    }

    @Override
    public void registerToRequestStatusNode(OrderResponse mOrderResponse, int type) {
        String childPath = "";
        // 1: confirmed, 2: received, 3: sent (as GetRequestsFirebaseService numbers them)
        switch (type) {
            case 1:
                childPath = getContext().getString(R.string.requests_confirmed_child);
                break;
            case 2:
                childPath = getContext().getString(R.string.requests_received_child);
                break;
            case 3:
                childPath = getContext().getString(R.string.requests_sent_child);
                break;
        }
        // Listens to the status of the same trip in history, which is where the trip ends up after
        // the active request. Both nodes are the signed-in rider's copy, under which the trip was
        // read and which the backend updates.
        refHistory = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_history_child))
                .child(ApplicationWrapper.getInstance().getUser(getContext()).getUid())
                .child(mOrderResponse.getId())
                .child(getContext().getString(R.string.ride_info_child))
                .child(getContext().getString(R.string.status_child));
        // One listener serves both the active and the history status nodes, so a status change in
        // either node takes the same path.
        statusEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String status = dataSnapshot.getValue(String.class);
                if (status != null) {
                    // For example, arrived leads to onArrived and startMoving to onMovingStarted;
                    // any other status, such as accept or pending, is ignored.
                    switch (status) {
                        case "arrived":
                            getPresenterCallback().onArrived();
                            break;
                        case "startTrip":
                            getPresenterCallback().onTripStarted();
                            break;
                        case "endTrip":
                            // On endTrip the listener leaves the history node, and the end is
                            // reported only if the endTrip answer has not reported it already.
                            refHistory.removeEventListener(statusEventListener);
                            if (!rateShowed) {
                                getPresenterCallback().onTripEnded();
                                rateShowed = true;
                            }
                            break;
                        case "startMoving":
                            getPresenterCallback().onMovingStarted();
                            break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                getPresenterCallback().onError(new CoreError(error.getCode(), error.getMessage()));
            }
        };


        // Active copy of the same trip under the chosen requests branch. The rider uid comes from
        // the signed-in user, so a user must be signed in.
        refActive = FirebaseHelper.getDatabase().getReference()
                .child(getContext().getString(R.string.tawsela_child))
                .child(getContext().getString(R.string.requests_child))
                .child(childPath)
                .child(ApplicationWrapper.getInstance().getUser(getContext()).getUid())
                .child(mOrderResponse.getId())
                .child(getContext().getString(R.string.ride_info_child))
                .child(getContext().getString(R.string.status_child));
        // Firebase calls onDataChange once with each node's current value after attaching, so a
        // trip that is already moving or started triggers the matching callback right away.
        refActive.addValueEventListener(statusEventListener);
        refHistory.addValueEventListener(statusEventListener);
    }

    @Override
    public void unRegisterToRequestStatusNode(OrderResponse mOrderResponse) {
        // Only acts after registerToRequestStatusNode has set both references. The references are
        // kept, so calling it again removes the same listener again.
        if (refActive != null && refHistory != null) {
            refActive.removeEventListener(statusEventListener);
            refHistory.removeEventListener(statusEventListener);
        }
    }

    @Override
    public void getTripDataFromHistory(String id, String type) {
        OnServiceSuccessListener<OrderResponse> onSuccessListener = new OnServiceSuccessListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse value) {
                getPresenterCallback().onGetTrip(value);
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onLocationUpdateError();
            }
        };
        // Same flow as getTripData, except that the trip is read by the history service.
        new GetTripFromHistoryFirebaseService(getContext(), id, type, onSuccessListener, onServiceErrorListener).start();
    }
}
