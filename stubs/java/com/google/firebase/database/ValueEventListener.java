// Stand-in for com.google.firebase.database.ValueEventListener (in-memory database replacement):
// called on the main looper with the data at a location, or once with an error.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
