package io.ixmelio.sawacar.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.PostRequest;
import com.sellenex.architecture.network.volley.VolleyService;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import rx.Observable;
import rx.Subscriber;

/**
 * The app's one way to the Firebase database, sign-in and file storage.
 */
public class FirebaseHelper {

    /**
     * Only static members; the private constructor prevents instances.
     */
    private FirebaseHelper() {
    }

    /**
     * Each getter returns the default app's shared instance, so every caller uses the same
     * database, auth and storage.
     */
    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    public static FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    public static FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    /**
     * Sends a chat message through the push service to the topic of the given phone number, the
     * rider's topic "rdr" + number that the app subscribes at sign-in. The message goes as data:
     * its type, status and text (also as the notification's title) and the sender's id and name.
     * The service is the backend's fcm/send call (the backend_base_url setting). Emits the
     * service's answer and completes, on the main thread, or fails with the service's error.
     */
    public static Observable<Object> sendChatFCM(final User sender, final String phone, final String type,
                                                 final String status, final String message) {
        // Nothing is built or sent until subscription, and every subscription sends one more
        // message.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                // LinkedHashMap keeps insertion order, so the JSON keys appear as put: type,
                // status, title, message, senderId, senderName.
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", type);
                data.put("status", status);
                data.put("title", message);
                data.put("message", message);
                // sender is dereferenced here and must not be null.
                data.put("senderId", sender.getUid());
                data.put("senderName", sender.getFirstName());
                Map<String, Object> body = new LinkedHashMap<>();
                // Phone "5551234" gives "/topics/rdr5551234". The number is used as is, so its
                // format must match the one the topic was subscribed with.
                body.put("to", "/topics/rdr" + phone);
                body.put("data", data);
                final String json = new Gson().toJson(body);
                // The default Firebase app's application context is used, so this needs no
                // Activity and keeps no screen alive.
                Context context = FirebaseApp.getInstance().getApplicationContext();
                new VolleyService<Object>(context, new OnServiceSuccessListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // Exactly one value per send, then completion.
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                }, new OnServiceErrorListener() {
                    @Override
                    public void onError(CoreError error) {
                        // The error is wrapped as an IOException whose message is "code message".
                        // For example, status 500 with message "x" gives "500 x".
                        subscriber.onError(new IOException(error.getStatusCode() + " " + error.getMessage()));
                    }
                }) {
                    @Override
                    protected BaseRequest prepareRequest() {
                        return new PostRequest.Builder(getContext().getString(R.string.backend_base_url))
                                .setUri("fcm/send")
                                .setBody(json)
                                .setOperationTag("sendChatFCM")
                                .build();
                    }

                    @Override
                    protected BaseResponse prepareResponse() {
                        BaseResponse<Object> response = new BaseResponse<>();
                        // The answer is parsed as a generic Map, so the emitted object is that map
                        // rather than a typed class.
                        response.setResponseClass(Map.class);
                        return response;
                    }
                }.start();
            }
        });
    }
}
