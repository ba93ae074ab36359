// Stand-in for com.google.firebase.database.FirebaseDatabase: a working in-memory replacement of
// the Realtime Database, one tree per process (see Repo, DatabaseReference, ValueMapper).
//
// For tests (not part of Firebase's API):
//   FirebaseDatabase.getInstance().reset()            clears the data, the listeners and denyAccess
//   FirebaseDatabase.getInstance().denyAccess("a/b")  reads and writes at or below a/b now fail with
//                                                     PERMISSION_DENIED, as security rules would
// For the backend replacement (a server reads as an admin, at once, on its own thread):
//   FirebaseDatabase.getInstance().readNow()          a snapshot of the whole tree, on the calling thread
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    @NonNull
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(repo, Path.child("", path));
    }

    /** Test hook: empties the tree and drops every listener and denyAccess path. */
    public void reset() {
        repo.reset();
    }

    /** Backend hook: the whole tree as it is now, read on the calling thread, past denyAccess. */
    @NonNull
    public DataSnapshot readNow() {
        return repo.readNow(getReference());
    }

    /** Test hook: reads and writes at or below path fail with PERMISSION_DENIED. */
    public void denyAccess(@NonNull String path) {
        repo.deny(Path.child("", path));
    }
}
