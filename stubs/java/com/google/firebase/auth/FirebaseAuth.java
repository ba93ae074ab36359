// Stand-in for com.google.firebase.auth.FirebaseAuth: a plain sign-in stand-in with the accounts
// in memory. Failures carry Firebase's exception types, codes and messages (an unknown e-mail:
// "There is no user record corresponding to this identifier. The user may have been deleted.").
// Tasks are real play-services-tasks Tasks, completed at once; their listeners run on the main
// looper (or the given executor), as with Firebase. A Google or Facebook token is read as the
// Google Sign-In and Facebook stand-ins make it: an unsigned JWT whose payload holds the account
// ("sub" / "id"), "email" and picture ("picture" / "picture.data.url"), as Firebase reads them
// from Google's ID token and Facebook's Graph; the first sign-in of such an account makes a
// Firebase account (a Facebook e-mail already taken fails with FirebaseAuthUserCollisionException;
// a Google one joins the account that has it).
//
// For tests (not part of Firebase's API):
//   FirebaseAuth.getInstance().reset()                   no accounts, signed out
//   FirebaseAuth.getInstance().markEmailVerified(email)  the verification link was opened
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, FirebaseUser> users = new LinkedHashMap<>();
    /** "google.com:<sub>", "facebook.com:<id>" or "phone:+<number>" to the account it signs in. */
    private final Map<String, FirebaseUser> linked = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    @NonNull
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        try {
            // An empty e-mail or password gives a failed task here, while Firebase throws
            // IllegalArgumentException at the call.
            checkEmail(email);
            checkPassword(password);
            if (byEmail(email) != null) {
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account.");
            }
            FirebaseUser user = newUser(EmailAuthProvider.PROVIDER_ID);
            user.email = email;
            user.password = password;
            return signedIn(user);
        } catch (FirebaseAuthException e) {
            return failed(e);
        }
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        try {
            // Empty arguments fail the task here, while Firebase throws IllegalArgumentException
            // at the call.
            return signedIn(byPassword(email, password));
        } catch (FirebaseAuthException e) {
            return failed(e);
        }
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        try {
            return signedIn(resolve(credential, true));
        } catch (FirebaseAuthException e) {
            return failed(e);
        }
    }

    /** Test hook: forgets every account and signs out (phone codes are dropped too). */
    public synchronized void reset() {
        users.clear();
        linked.clear();
        currentUser = null;
        PhoneAuthProvider.getInstance().reset();
    }

    /** Test hook: the account with this e-mail opened its verification link. */
    public synchronized void markEmailVerified(@NonNull String email) {
        FirebaseUser user = byEmail(email);
        if (user != null) {
            user.emailVerified = true;
        }
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        try {
            if (resolve(credential, false) != user) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                        "The supplied credentials do not correspond to the previously signed in user.");
            }
            return done(null);
        } catch (FirebaseAuthException e) {
            return failed(e);
        }
    }

    synchronized Task<Void> updatePassword(FirebaseUser user, String password) {
        try {
            // No recent sign-in is needed here, while Firebase can fail with
            // FirebaseAuthRecentLoginRequiredException.
            checkPassword(password);
            user.password = password;
            if (!user.providers.contains(EmailAuthProvider.PROVIDER_ID)) {
                user.providers.add(EmailAuthProvider.PROVIDER_ID);
            }
            return done(null);
        } catch (FirebaseAuthException e) {
            return failed(e);
        }
    }

    /** The account the credential stands for; with create, a first Google/Facebook/phone sign-in makes one. */
    private FirebaseUser resolve(AuthCredential c, boolean create) throws FirebaseAuthException {
        if (EmailAuthProvider.PROVIDER_ID.equals(c.provider)) {
            return byPassword(c.id, c.secret);
        }
        String key;
        String email = null;
        Uri photo = null;
        if (c instanceof PhoneAuthCredential) {
            key = PhoneAuthProvider.PROVIDER_ID + ":" + PhoneAuthProvider.getInstance().phoneFor(c.id, c.secret);
        } else {
            JSONObject claims = claims(c.id);
            boolean google = GoogleAuthProvider.PROVIDER_ID.equals(c.provider);
            String account = claims.optString(google ? "sub" : "id", "");
            if (account.isEmpty()) {
                throw malformed();
            }
            key = c.provider + ":" + account;
            email = claims.optString("email", null);
            JSONObject fbPicture = google ? null : claims.optJSONObject("picture");
            JSONObject fbData = fbPicture == null ? null : fbPicture.optJSONObject("data");
            String picture = google ? claims.optString("picture", null)
                    : fbData == null ? null : fbData.optString("url", null);
            photo = picture == null ? null : Uri.parse(picture);
        }
        FirebaseUser user = linked.get(key);
        if (user != null || !create) {
            if (user == null) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                        "The supplied credentials do not correspond to the previously signed in user.");
            }
            return user;
        }
        FirebaseUser sameEmail = email == null ? null : byEmail(email);
        if (sameEmail != null) {
            if (!GoogleAuthProvider.PROVIDER_ID.equals(c.provider)) {
                throw new FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                        "An account already exists with the same email address but different sign-in credentials."
                                + " Sign in using a provider associated with this email address.");
            }
            // Google vouches for its e-mail addresses, so the account with that address takes it on
            user = sameEmail;
            user.providers.add(c.provider);
        } else {
            user = newUser(c.provider);
            user.email = email;
            user.photoUrl = photo;
        }
        user.emailVerified |= GoogleAuthProvider.PROVIDER_ID.equals(c.provider);
        linked.put(key, user);
        return user;
    }

    /** The payload of an unsigned JWT, as the sign-in stand-ins make their tokens. */
    private static JSONObject claims(String token) throws FirebaseAuthException {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            throw malformed();
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                    StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            throw malformed();
        }
    }

    private static FirebaseAuthException malformed() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired.");
    }

    private FirebaseUser byPassword(String email, String password) throws FirebaseAuthException {
        checkEmail(email);
        FirebaseUser user = byEmail(email);
        if (user == null) {
            throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (user.password == null || !user.password.equals(password)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password.");
        }
        return user;
    }

    private FirebaseUser byEmail(String email) {
        for (FirebaseUser u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private FirebaseUser newUser(String provider) {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        FirebaseUser user = new FirebaseUser(uid.toString());
        user.providers.add(provider);
        users.put(user.uid, user);
        return user;
    }

    private static void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted.");
        }
    }

    private static void checkPassword(String password) throws FirebaseAuthException {
        if (password == null || password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]");
        }
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return done((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
