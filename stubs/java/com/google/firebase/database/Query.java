// Stand-in for com.google.firebase.database.Query (in-memory database replacement): a location,
// optionally narrowed by orderByChild(...).equalTo(...), to which value listeners are attached.
// keepSynced has nothing to do here: all data is local.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * This stub narrows a query only by orderByChild plus a String equalTo; Firebase's other
 * orderings, range filters and limits are absent.
 */
public class Query {
    final Repo repo;
    final String path;
    final String orderBy;
    final boolean hasEqualTo;
    final Object equalTo;

    Query(Repo repo, String path, String orderBy, boolean hasEqualTo, Object equalTo) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
    }

    @NonNull
    public Query orderByChild(@NonNull String childPath) {
        return new Query(repo, path, Path.child("", childPath), hasEqualTo, equalTo);
    }

    @NonNull
    public Query equalTo(String value) {
        if (orderBy == null) {
            // this replacement knows only orderByChild queries
            throw new IllegalArgumentException("equalTo needs orderByChild first in this replacement");
        }
        return new Query(repo, path, orderBy, true, value);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        repo.addListener(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        repo.addListener(this, listener, false);
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void keepSynced(boolean keepSynced) {
    }

    boolean sameSpec(Query o) {
        return path.equals(o.path) && Objects.equals(orderBy, o.orderBy)
                && hasEqualTo == o.hasEqualTo && Objects.equals(equalTo, o.equalTo);
    }
}
