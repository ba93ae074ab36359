// Stand-in for com.google.firebase.storage.FirebaseStorage: a working replacement that keeps the
// "uploaded" files under the app's files dir (files/firebase-storage/<path>) and answers their
// file:// Uri as the download URL. The app's Context comes from com.google.firebase.FirebaseApp.
// Tests need no reset: each Robolectric test has a new files dir.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    @NonNull
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
    }
}
