/*
 * Finds one ride request of the signed-in client by id by reading Firebase nodes one at a time in
 * a fixed order: expired, my requests, received, sent, confirmed, cancelled, then history. Each
 * step makes a single read and either delivers the match or calls the next step, so calls run
 * strictly in sequence and each search ends in one presenter call. A match goes to
 * onReceivedRequest after its ride date prefix is rewritten from the shared requestTime field, or
 * from today's date when that field is null. If no bucket holds the id, a last read of the
 * client's my-requests node chooses between "no requests at all" and "not found".
 */
package io.ixmelio.sawacar.main;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.sellenex.architecture.core.Repository;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import io.ixmelio.sawacar.util.UriFirebaseRootCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainRepository extends Repository<MainContract.PresenterCallback> implements MainContract.Repository<MainContract.PresenterCallback> {

    /**
     * Callback given to the constructor; every read result in this class is reported through
     * getPresenterCallback, which returns this field.
     */
    private MainContract.PresenterCallback presenterCallback;

    /**
     * Date prefix that replaces the first 10 characters of a found ride's date; when null, today's
     * date is used.
     */
    private String requestTime;

    public String getRequestTime() {
        return requestTime;
    }

    /**
     * The value is read when a match arrives, not when the search starts, so it must be set before
     * the matching read returns for it to take effect.
     */
    void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    MainRepository(Context context, MainContract.PresenterCallback presenterCallback) {
        super(context);
        this.presenterCallback = presenterCallback;
    }

    /**
     * Returns the field set in the constructor, not whatever the base class holds.
     */
    @Override
    public MainContract.PresenterCallback getPresenterCallback() {
        return presenterCallback;
    }

    /**
     * Forwards only to the base class; the presenterCallback field here is left unchanged, so
     * getPresenterCallback keeps returning the constructor's callback.
     */
    @Override
    public void setPresenterCallback(MainContract.PresenterCallback presenterCallback) {
        super.setPresenterCallback(presenterCallback);
    }

    /**
     * Entry point of the search chain; it returns at once and the outcome arrives later on a
     * Firebase listener callback.
     */
    @Override
    public void startSearchForTheNearbyRequest(final String requestId) {

        getFromExpiredRequests(requestId);

    }

    /**
     * Every step is a single read, and on an empty node it hands off to the next bucket. A
     * cancelled read stops the chain there and tells the presenter the lookup failed.
     */
    private void getFromExpiredRequests(final String requestId) {
        // The client id is looked up again in every step from the current user, and getUid is
        // called on it directly, so a signed-in user is a precondition of the whole chain.
        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();
        // Path is root/expired/clientId/requestId; the request object sits directly at that node,
        // with no "client" child.
        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.expired_Requests_child),
                clientId,
                requestId);
        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue returns null when the node does not exist, which is the only signal
                // used to move to the next bucket.
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    // Only this bucket clears the id of the found request before passing it on,
                    // after its date is rewritten.
                    getPresenterCallback().onReceivedRequest(setRequestIdNull(updateRequestDate(response)));
                } else {
                    // Not expired, so try the client's own requests next.
                    getFromMyRequests(requestId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });
    }

    /**
     * Second bucket: the client's own requests; the request is stored directly under its id, and a
     * hit is passed on with its id intact.
     */
    private void getFromMyRequests(final String requestId) {
        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        // Path is root/requests/my-requests/clientId/requestId.
        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.my_requests_child),
                clientId,
                requestId);

        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    getFromReceivedRequests(requestId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });
    }

    /**
     * Third bucket: requests received by this client. Like the sent, confirmed, cancelled and
     * history buckets it holds orders (client, driver, rideInfo), so the client's request is read
     * from the "client" child.
     */
    private void getFromReceivedRequests(final String requestId) {
        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();
        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.requests_received_child),
                clientId,
                requestId, "client");
        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    // Not among received requests; the sent bucket is next.
                    getFromPendingRequests(requestId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });
    }


    /**
     * Fourth bucket: requests the client has sent, read from the order's "client" child.
     */
    private void getFromPendingRequests(final String requestId) {

        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.requests_sent_child),
                clientId,
                requestId, "client");

        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    // Not sent; the confirmed bucket is next.
                    getFromConfirmedRequests(requestId);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });

    }

    /**
     * Fifth bucket: confirmed requests, read from the order's "client" child.
     */
    private void getFromConfirmedRequests(final String requestId) {

        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.requests_confirmed_child),
                clientId,
                requestId, "client");

        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    // Not confirmed; the cancelled bucket is next.
                    getFromCancelledRequests(requestId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });

    }

    /**
     * Sixth bucket: cancelled requests, read from the order's "client" child.
     */
    private void getFromCancelledRequests(final String requestId) {

        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.requests_cancelled_child),
                clientId,
                requestId, "client");

        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    getFromCompletedRequests(requestId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });
    }

    /**
     * Last bucket: history, which sits directly under the top child rather than under the requests
     * child.
     */
    private void getFromCompletedRequests(final String requestId) {

        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_history_child),
                clientId,
                requestId, "client");

        final DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RideResponse response = dataSnapshot.getValue(RideResponse.class);
                if (response != null) {
                    getPresenterCallback().onReceivedRequest(updateRequestDate(response));
                } else {
                    // The id matched no bucket, so decide which failure to report.
                    checkIfHasLiveRequests();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });

    }

    /**
     * Reached only when the id matched nowhere. It reports "no requests" only if the client's
     * my-requests node has no children; if the node has children, the request is not found.
     */
    private void checkIfHasLiveRequests() {

        String clientId = ApplicationWrapper.getInstance().
                getUser(getContext()).getUid();

        String root = UriFirebaseRootCreator.createRoot(
                getContext().getString(R.string.tawsela_child),
                getContext().getString(R.string.requests_child),
                getContext().getString(R.string.my_requests_child),
                clientId);

        DatabaseReference reference = FirebaseHelper.getDatabase().getReference().child(root);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // hasChildren is false both for an empty node and for a missing one, so a client
                // with no my-requests node at all also gets onDoesNotContainRequests.
                if (!dataSnapshot.hasChildren())
                    getPresenterCallback().onDoesNotContainRequests();
                else
                    getPresenterCallback().onCanNotFound();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                getPresenterCallback().onCanNotFound();
            }
        });

    }

    /**
     * Mutates the given object in place and returns the same instance; it needs a non-null
     * rideInfo whose date has at least 10 characters.
     */
    private RideResponse updateRequestDate(RideResponse request) {
        request.getRideInfo().setDate(getCurrentTimeStamp(request.getRideInfo().getDate()));
        return request;
    }

    /**
     * Also mutates in place; used only for a request found among the expired ones.
     */
    private RideResponse setRequestIdNull(RideResponse request) {
        request.setId(null);
        return request;
    }

    /**
     * Keeps everything from index 10 on and swaps in a new date prefix. Example: old "2019-01-05
     * 10:30:00" with a null requestTime becomes today's date plus " 10:30:00". A date shorter than
     * 10 characters throws.
     */
    private String getCurrentTimeStamp(String oldDate) {
        // requestTime is read at the moment of the call, so a later setRequestTime affects only
        // later matches.
        return (requestTime != null ? requestTime : gettingCurrentDate()) + oldDate.substring(10);
    }

    private String gettingCurrentDate() {
        // Gives exactly 10 characters, as the request screens write ride dates, matching the
        // substring cut above.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

}
