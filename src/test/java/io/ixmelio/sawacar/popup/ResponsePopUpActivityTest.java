/*
 * Checks the driver's answer to a confirmed ride request from end to end. setUp signs the driver
 * in, registers an in-test messaging service as the rider's device subscribed to two topics, and
 * starts BackendServer. show() writes the driver's offer, confirms the rider's order through
 * ConfirmRequestApiService, waits for the activity that confirmation starts and builds the pop-up
 * from that intent. Each test clicks accept or reject, waits for a message on the rider's topic
 * and checks what was written under the driver's upComing node.
 */
package io.ixmelio.sawacar.popup;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.requests.ConfirmRequest;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.services.api.ConfirmRequestApiService;

/** A rider's confirmed request opens the driver's pop-up; the answer reaches the rider's topic. */
@RunWith(RobolectricTestRunner.class)
public class ResponsePopUpActivityTest {

    /** The rider's device: the messages pushed to its topics. */
    public static class Inbox extends FirebaseMessagingService {
        /**
         * Static so the test can read what the service instance received; it outlives each test
         * and is cleared in setUp.
         */
        static final List<RemoteMessage> received = new ArrayList<>();

        @Override
        public void onMessageReceived(@NonNull RemoteMessage message) {
            // The device is also subscribed to a second topic, and only messages from this one are
            // kept, so received.get(0) is always the answer sent to the rider.
            if (message.getFrom().equals("/topics/rdr01112223334"))
                received.add(message);
        }
    }

    private Context context;
    private String driverUid;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the driver signed in on this device (Sara Adel, +201001234567) and subscribed, as sign-in does
        driverUid = TestSupport.signIn("driver@mail.example", "secret1").getUid();
        // Clears messages from earlier tests, since the list is static.
        Inbox.received.clear();
        // Inbox is registered with the MESSAGING_EVENT action, the action a
        // FirebaseMessagingService handles, so pushed messages can be delivered to it.
        ComponentName inbox = new ComponentName(context, Inbox.class);
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(inbox);
        packages.addIntentFilterForService(inbox, new IntentFilter("com.google.firebase.MESSAGING_EVENT"));
        FirebaseMessaging.getInstance().reset();
        // Both topics are subscribed; Inbox records only the second.
        FirebaseMessaging.getInstance().subscribeToTopic("rdr01001234567");
        FirebaseMessaging.getInstance().subscribeToTopic("rdr01112223334");
        BackendServer.start(context);
    }

    /** The rider's order o1 confirmed with the driver's offer n1: the pop-up the push opens. */
    private ResponsePopUpActivity show() {
        // Puts offer n1 under the driver's myRequests, matching the offer id set on the response
        // below.
        FirebaseDatabase.getInstance().getReference("tawsela/requests/myRequests/" + driverUid + "/n1").setValue("offer");
        OrderRequest request = new OrderRequest();
        request.setId("o1");
        // The rider's user, whose first name the pop-up must show.
        request.setUser(new User("rider1", "", "Omar", "Nabil", "+201112223334", "omar@mail.example", "", 0, "trusted", false, false));
        RideInfo info = new RideInfo();
        info.setCompanion(2);
        info.setWhen(1546684200000L);
        request.setRideInfo(info);
        BigRideResponse offer = new BigRideResponse();
        offer.setId("n1");
        // the driver as the drivers search reads it from the database
        offer.setUser(new User(driverUid, "", "Sara", "Adel", "01001234567", "driver@mail.example", "", 1, "notTrusted", true, false));
        // One-element array because a lambda cannot assign a captured local; the success callback
        // sets it, and any error fails the test.
        boolean[] confirmed = {false};
        new ConfirmRequestApiService(context, new ConfirmRequest(request, offer), v -> confirmed[0] = true, e -> fail(e.getMessage())).start();
        // Waits for both the success callback and a started activity, since the confirmation opens
        // the pop-up through startActivity; peek leaves the intent queued for the next line to
        // consume.
        await(() -> confirmed[0] && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResponsePopUpActivity.class.getName(), push.getComponent().getClassName());
        // Built from the started intent itself, so the pop-up reads the extras the confirmation
        // put there.
        ResponsePopUpActivity popUp = Robolectric.buildActivity(ResponsePopUpActivity.class, push).setup().get();
        assertEquals("Omar", ((TextView) popUp.findViewById(R.id.response_rider_name_pop_up)).getText().toString());
        // "2" comes from RideInfo.setCompanion(2).
        assertEquals("2", ((TextView) popUp.findViewById(R.id.response_companions_number_value_pop_up_TV)).getText().toString());
        return popUp;
    }

    @Test
    public void acceptTellsTheRiderAndBooksTheTrip() {
        ResponsePopUpActivity popUp = show();
        popUp.findViewById(R.id.accept_response_pop_up_btn).performClick();
        // Waits for both the rider's message and the pop-up finishing, as the two may happen at
        // different times.
        await(() -> !Inbox.received.isEmpty() && popUp.isFinishing());
        Map<String, String> message = Inbox.received.get(0).getData();
        assertEquals("accepted", message.get("status"));
        assertEquals("message", message.get("type"));
        assertEquals("The diver is waiting you", message.get("message"));
        // Checks the sender's name and uid together in one comparison.
        assertEquals("Sara " + driverUid, message.get("senderName") + " " + message.get("senderId"));
        // Accepting copies order o1, with the rider's user, under the driver's upComing node.
        assertEquals("Omar", read("tawsela/drivers/" + driverUid + "/upComing/o1/user/firstName"));
    }

    @Test
    public void rejectTellsTheRider() {
        ResponsePopUpActivity popUp = show();
        popUp.findViewById(R.id.reject_response_pop_up_btn).performClick();
        // Reject finishes the pop-up right on the click, so no wait is needed before this check,
        // unlike accept.
        assertTrue(popUp.isFinishing());
        await(() -> !Inbox.received.isEmpty());
        assertEquals("rejected", Inbox.received.get(0).getData().get("status"));
        // Rejecting must leave nothing under upComing.
        assertNull(read("tawsela/drivers/" + driverUid + "/upComing"));
    }
}
