/*
 * Reads and writes User records kept as children of one Realtime Database path, keyed by user id.
 * Both reads attach a single-value listener to the whole path node and answer through a callback
 * once the snapshot arrives. When no record exists for the id, getUser hands a new empty User to
 * the callback. checkFirstTime reports true when no child with that id exists.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import ixmelio.io.component.authenticator.ui.model.User;

public class FirebaseDBHandler implements IDBHandler {
    DatabaseReference ref;
    User retUser =new User();

    public FirebaseDBHandler(String path){
        ref= FirebaseDatabase.getInstance().getReference(path);
    }

    @Override
    public User getUser(final String uid, final OnDataFetched dataFetched) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user =dataSnapshot.child(uid).getValue(User.class);
                if(user!=null){
                    dataFetched.onSuccess(user);
                } else {
                    dataFetched.onSuccess(new User());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

       // Returns at once, before the snapshot arrives, so the fetched user reaches the caller only
       // through dataFetched.
       return retUser;
    }

    @Override
    public void setUser(User user) {
        // setValue writes the whole User under its uid and replaces any earlier record at that
        // key.
        ref.child(user.getUid()).setValue(user);

    }

    @Override
    public void checkFirstTime(final String userID, final FirstTimeCallback callback) {
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        callback.isFirstTime(!dataSnapshot.hasChild(userID));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }
}
