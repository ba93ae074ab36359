package io.ixmelio.sawacar.popup;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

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

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;

/** J20: the driver's answer to a rider's request reaches the rider's topic. */
@RunWith(RobolectricTestRunner.class)
public class ResponsePopUpActivityTest {

    /** The rider's device: the messages pushed to its topics. */
    public static class Inbox extends FirebaseMessagingService {
        static final List<RemoteMessage> received = new ArrayList<>();

        @Override
        public void onMessageReceived(@NonNull RemoteMessage message) {
            received.add(message);
        }
    }

    private String driverUid;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        driverUid = TestSupport.signIn("driver@mail.example", "secret1").getUid();
        Inbox.received.clear();
        ComponentName inbox = new ComponentName(context, Inbox.class);
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(inbox);
        packages.addIntentFilterForService(inbox, new IntentFilter("com.google.firebase.MESSAGING_EVENT"));
        FirebaseMessaging.getInstance().reset();
        FirebaseMessaging.getInstance().subscribeToTopic("rdr01112223334");
        BackendServer.start(context);
    }

    private ResponsePopUpActivity show() {
        User rider = new User("rider1", null, "Omar", "Nabil", "+201112223334", "omar@mail.example", "", 0, "trusted", false, false);
        RideInfo info = new RideInfo();
        info.setCompanion(2);
        info.setWhen(1546684200000L);
        RideResponse request = new RideResponse();
        request.setUser(rider);
        request.setRideInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponsePopUpActivity.class)
                .putExtra("riderResponse", request);
        ResponsePopUpActivity popUp = Robolectric.buildActivity(ResponsePopUpActivity.class, intent).setup().get();
        assertEquals("Omar", ((TextView) popUp.findViewById(R.id.response_rider_name_pop_up)).getText().toString());
        assertEquals("2", ((TextView) popUp.findViewById(R.id.response_companions_number_value_pop_up_TV)).getText().toString());
        return popUp;
    }

    @Test
    public void acceptTellsTheRiderAndBooksTheTrip() {
        ResponsePopUpActivity popUp = show();
        popUp.findViewById(R.id.accept_response_pop_up_btn).performClick();
        await(() -> !Inbox.received.isEmpty() && popUp.isFinishing());
        RemoteMessage message = Inbox.received.get(0);
        assertEquals("/topics/rdr01112223334", message.getFrom());
        assertEquals("accepted", message.getData().get("status"));
        assertEquals("message", message.getData().get("type"));
        assertEquals("The diver is waiting you", message.getData().get("message"));
        assertNotNull(read("tawsela/drivers/" + driverUid + "/upComing"));
    }

    @Test
    public void rejectTellsTheRider() {
        ResponsePopUpActivity popUp = show();
        popUp.findViewById(R.id.reject_response_pop_up_btn).performClick();
        assertTrue(popUp.isFinishing());
        await(() -> !Inbox.received.isEmpty());
        assertEquals("rejected", Inbox.received.get(0).getData().get("status"));
        assertNull(read("tawsela/drivers/" + driverUid + "/upComing"));
    }
}
