// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth sign-in stand-in): an account
// kept in memory by FirebaseAuth. getProviders() lists "password", "google.com", "facebook.com"
// or "phone" in the order the account got them. No e-mail leaves the process:
// sendEmailVerification only succeeds; FirebaseAuth.markEmailVerified stands in for the link.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    final String uid;
    String email;
    String password;
    Uri photoUrl;
    boolean emailVerified;
    final List<String> providers = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    @Nullable
    public List<String> getProviders() {
        return Collections.unmodifiableList(new ArrayList<>(providers));
    }

    @NonNull
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.done(null);
    }

    @NonNull
    public Task<Void> reauthenticate(@NonNull AuthCredential credential) {
        return FirebaseAuth.getInstance().reauthenticate(this, credential);
    }

    @NonNull
    public Task<Void> updatePassword(@NonNull String password) {
        return FirebaseAuth.getInstance().updatePassword(this, password);
    }
}
