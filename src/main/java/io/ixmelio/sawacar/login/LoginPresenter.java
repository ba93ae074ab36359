/*
 * Signs a rider in by email and password, Google or Facebook through Firebase Auth, then loads the
 * matching record from the clients node of the Realtime Database and reports the outcome to the
 * login view. The email path falls back to the drivers node, copying a driver record into clients,
 * and also to a client record found by email that is stored under another key. When such a record
 * matches, it is re-keyed under a new auth uid and the old key is removed. Each successful path
 * subscribes to a phone-based messaging topic, saves the user locally and calls loginSuccessful.
 * The shared rider field holds whatever user the latest callback loaded.
 */
package io.ixmelio.sawacar.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenleren.rxfirebase.RxFirebaseAuth;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.services.firebase.CheckIfUserExistsEmailRequestFirebaseService;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.register.RegisterActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Holds the user loaded by the latest callback of any sign-in flow. It is overwritten by each
     * flow, and completeSignInProcess and the Google/Facebook callbacks read it right after
     * setting it.
     */
    User rider;
    LoginContract.View view;
    Context mContext;
    View rootView;

    /**
     * The rootView stored here is passed back on every changeLayoutState call. mContext is used
     * for string resources, toasts and starting activities, and must also be an Activity for the
     * Facebook flow.
     */
    public LoginPresenter(LoginContract.View view, Context context,View rootView) {
        this.view = view;
        this.mContext=context;
        this.rootView= rootView;

    }

    /**
     * Handles an email/password login whose auth account does not exist. It looks up a client
     * record by email, creates the auth account, copies the record under the new uid, deletes the
     * old key, and then runs the normal email sign-in again.
     */
    private void checkIfEmailExists(final String email, final String password) {
        OnServiceSuccessListener<DataSnapshot> onServiceSuccessListener = new OnServiceSuccessListener<DataSnapshot>() {
            @Override
            public void onSuccess(final DataSnapshot snapshot) {
                // The lookup service returns matching clients as children of the snapshot. No
                // children means no record carries this email, so the throw_no_user error is
                // shown.
                if (snapshot.hasChildren()) {
                    //snapshot holds the matching client as its first child
                    //1-add to firebase auth
                    RxFirebaseAuth.createUserWithEmailAndPassword(FirebaseHelper.getAuth(), email, password).doOnNext(new Action1<AuthResult>() {
                        @Override
                        public void call(AuthResult authResult) {
                            // createUserWithEmailAndPassword leaves the new account signed in, so
                            // the current user's uid is the uid of the account just created.
                            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            User copyUser = snapshot.getChildren().iterator().next().getValue(User.class);
                            copyUser.setUid(uid);
                            //2-add to firebase database with uid
                            FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(uid).setValue(copyUser, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                    // Signing out and back in routes the login through
                                    // signInWithEmailAndPassword again. That call now finds the
                                    // copied record at clients/<uid> and finishes through
                                    // completeSignInProcess.
                                    FirebaseAuth.getInstance().signOut();
                                    signInWithEmailAndPassword(email, password);
                                }
                            });
                            //3-deleting the old key
                            FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(snapshot.getChildren().iterator().next().getKey()).setValue(null);
                        }
                    }).subscribe(new Action1<AuthResult>() {
                                     @Override
                                     public void call(AuthResult authResult) {

                                     }
                                 }, new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                         // Reached when account creation fails, for example when
                                         // the email already has an auth account. The layout is
                                         // restored and the Firebase message is shown.
                                         view.changeLayoutState(rootView, true);
                                         view.loginError(throwable.getMessage());
                                     }
                                 }
                    );
                } else {
                    view.changeLayoutState(rootView, true);
                    view.loginError(mContext.getString(R.string.throw_no_user));
                }
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                // The lookup itself failed, so the form is enabled again and the service's error
                // message is shown.
                view.changeLayoutState(rootView, true);
                view.loginError(error.getMessage());
            }
        };
        //email and callbacks
        new CheckIfUserExistsEmailRequestFirebaseService(mContext, email, onServiceSuccessListener, onServiceErrorListener).start();
    }


    @Override
    public void signInWithEmailAndPassword(String email, String password) {
        // Auth runs on a new thread and results are observed on the Android main thread, so the
        // view callbacks below run on the UI thread.
        io.ixmelio.sawacar.firebase.RxFirebaseAuth.signInWithEmailAndPassword(FirebaseHelper.getAuth(), email, password).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new  Func1<AuthResult, Observable<? extends DataSnapshot>>() {
            @Override
            public Observable<? extends DataSnapshot> call(AuthResult authResult) {
                // flatMap starts the single read of clients/<uid> only after auth succeeds, and
                // the emitted snapshot replaces the AuthResult in the stream.
                return  RxFirebaseDatabase.observeSingleValueEvent(FirebaseHelper.getDatabase().getReference().child("tawsela").child("users")
                    .child("clients").child(authResult.getUser().getUid()));
            }
        }).doOnNext(new Action1<DataSnapshot>() {
            @Override
            public void call(DataSnapshot snapshot) {
                // getValue returns null when no record exists at clients/<uid>, which is the
                // signal for the drivers fallback below.
                rider = snapshot.getValue(User.class);
            }
        }).subscribe(new Action1<DataSnapshot>() {
            @Override
            public void call(DataSnapshot snapshot) {
                // The form is enabled again before branching, so the drivers path and its error
                // case need not reset it.
                view.changeLayoutState(rootView,true);

                // A null rider means the auth account exists with no client record, so the drivers
                // node is checked under the same uid.
                if (rider == null) {

                    //check if user is in drivers
                    if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
                        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                        setTheBasicInfoFromDrivers(uid);
                    }

                } else {


                    //to show user has subscribed to topic
                    completeSignInProcess(rider);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An auth failure whose message equals the throw_no_user string is treated as "no
                // auth account for this email". A client record stored under another key may still
                // carry the email, so checkIfEmailExists tries that. Any other message is shown as
                // a login error.
                if(throwable.getMessage().equals(mContext.getString(R.string.throw_no_user))){
                    checkIfEmailExists(email,password);
                }else{
                    view.changeLayoutState(rootView,true);
                    view.loginError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Promotes a driver record to a client. It reads drivers/<uid> once, writes that record to
     * clients/<uid>, then writes the phone-to-uid index, and completes sign-in only after both
     * writes finish.
     */
    private void setTheBasicInfoFromDrivers(final String uid) {

        FirebaseHelper.getDatabase().getReference().child(mContext.getString(R.string.tawsela_child)).
                child(mContext.getString(R.string.users_child)).
                child(mContext.getString(R.string.drivers_child)).
                child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A snapshot with no data yields null here.
                final User user = snapshot.getValue(User.class);
                //an account with no record under clients nor drivers
                if (user == null) {
                    // Neither a client nor a driver record exists for this uid. The layout was
                    // already enabled in the subscribe callback, so only the error is shown.
                    view.loginError(mContext.getString(R.string.throw_no_user));
                    return;
                }
                //if the driver is verified then its trusted status becomes "trusted"
                if(user.isVerified()) {
                    // The status set here is stored in the copy written to clients. It never
                    // changes the driver record.
                    user.setTrustedStatus("trusted");
                }
                //add the user to clients
                FirebaseHelper.getDatabase().getReference().child(mContext.getString(R.string.tawsela_child)).child(mContext.getString(R.string.users_child)).child(mContext.getString(R.string.clients_child))
                        .child(uid).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                    // The phone index write is nested so that it starts only after the client
                    // record write completes.
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //add the uid to the phone
                        FirebaseHelper.getDatabase().getReference().child(mContext.getString(R.string.tawsela_child))
                                .child(mContext.getString(R.string.users_phones))
                                .child(mContext.getString(R.string.clients_child))
                                .child(user.getPhone())
                                .setValue(uid).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Runs after the phone index write completes, so the local save
                                // and success callback follow both database writes.
                                completeSignInProcess(user);
                            }
                        });
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    //completing the login process

    private void completeSignInProcess(User user) {
        // rider is assigned before the null check, so a null user clears the shared field and
        // nothing else happens.
        rider = user;

        if (rider != null) {
            String subscribeNumber = rider.getPhone();
            // A "+2" prefix is removed before building the topic. For example, a phone of "+20123"
            // gives "0123" and topic "rdr0123", and "0123" also gives "rdr0123". A phone without
            // the prefix is used as is.
            if (subscribeNumber.startsWith("+2")) {
                subscribeNumber = subscribeNumber.substring(2);
            }
            Log.d("SubscribtionNumber", subscribeNumber);
            FirebaseMessaging.getInstance().subscribeToTopic("rdr" + subscribeNumber);
            //saving the user
            ApplicationWrapper.getInstance().saveUser(mContext, rider,"client",true);

            // Called only when the user is non-null, after the topic subscription and the local
            // save as a "client".
            view.loginSuccessful();
        }
    }

    @Override
    public void verifyDataAndSignIn(EditText emailEditText, EditText passwordEditText) {
        // Passing false switches the form to its busy state first. It is switched back on either
        // validation failure here, or later by the sign-in callbacks.
        view.changeLayoutState(rootView,false);
        //if verified
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Email is checked before password, so only the first missing field is reported. Both
        // values are trimmed, so whitespace-only input counts as empty.
        if (email.isEmpty()) {
            view.dataEmpty(mContext.getString(R.string.email_required));
            view.changeLayoutState(rootView,true);
        } else if (password.isEmpty()) {
            view.dataEmpty(mContext.getString(R.string.password_required));
            view.changeLayoutState(rootView,true);
        } else {
            signInWithEmailAndPassword(email, password);
        }
    }

    @Override
    public void signInWithGoogle(final GoogleSignInAccount account, final String gender, final String birthDate) {
        // The credential is built from the Google ID token alone, with a null access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        io.ixmelio.sawacar.firebase.RxFirebaseAuth.signInWithCredential(FirebaseHelper.getAuth(), credential).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AuthResult>() {
            @Override
            public void call(AuthResult authResult) {
                // The complete-profile intent is prepared up front but only filled and started
                // when no client record matches the uid or the email.
                final Intent completeProfile = new Intent(mContext, RegisterActivity.class);
                completeProfile.putExtra("open_type", "complete_profile");
                final FirebaseUser firebaseUser = authResult.getUser();
                RxFirebaseDatabase.observeSingleValueEvent(FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(firebaseUser.getUid())).subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        // An existing client record at clients/<uid> repeats the steps of
                        // completeSignInProcess inline: topic subscription, local save, layout
                        // reset and success.
                        if (dataSnapshot.getValue() != null) {
                            rider= dataSnapshot.getValue(User.class);
                            if (rider != null) {

                                //to show user has subscribed to topic
                                String subscribeNumber = rider.getPhone();
                                if (subscribeNumber.startsWith("+2")) {
                                    subscribeNumber = subscribeNumber.substring(2);
                                }
                                Log.d("SubscribtionNumber", subscribeNumber);
                                FirebaseMessaging.getInstance().subscribeToTopic("rdr" + subscribeNumber);
                                //saving the user
                                ApplicationWrapper.getInstance().saveUser(mContext, rider,"client",true);
                                view.changeLayoutState(rootView,true);
                                view.loginSuccessful();
                            }
                        } else {
                            //that means user not in  the db
                            //check if the email exists in clients
                            //else start complete profile activity
                            String email = account.getEmail();
                            // When the email matches a client record, checkIfEmailExistsProviders
                            // re-keys that record and finishes the login itself, so this callback
                            // only acts on false.
                            checkIfEmailExistsProviders(email, new EmailExistsCallback() {
                                @Override
                                public void callback(final Boolean exists) {
                                    if (!exists) {
                                        completeProfile.putExtra("id", firebaseUser.getUid());
                                        completeProfile.putExtra("first_name", account.getGivenName());
                                        completeProfile.putExtra("last_name", account.getFamilyName());
                                        // The Firebase user's email is preferred, and the Google
                                        // account's email is used when Firebase has none.
                                        if (firebaseUser.getEmail() != null) {
                                            completeProfile.putExtra("email", firebaseUser.getEmail());
                                        } else {
                                            completeProfile.putExtra("email", account.getEmail());

                                        }
                                        // The photo URL extra is null when the Google account has
                                        // no photo.
                                        completeProfile.putExtra("user_photo_url", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null);
                                        completeProfile.putExtra("gender", gender);
                                        completeProfile.putExtra("birthday", birthDate);
                                        view.changeLayoutState(rootView,true);
                                        mContext.startActivity(completeProfile);

                                    }
                                }
                            });

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Database read errors are shown as a toast, and the layout state is not
                        // changed here.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Google credential sign-in errors are likewise only shown as a toast.
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Looks up client records by email for the Google and Facebook flows. When one matches, it
     * copies the first one to clients/<current uid>, deletes the old key and completes the login.
     */
    final void checkIfEmailExistsProviders(String email, final EmailExistsCallback callback) {
        OnServiceSuccessListener<DataSnapshot> onServiceSuccessListener = new OnServiceSuccessListener<DataSnapshot>() {
            @Override
            public void onSuccess(final DataSnapshot snapshot) {
                // The callback fires before any copy starts, with true when at least one record
                // matched. Callers therefore see true while the re-keying and the success call
                // still happen asynchronously.
                callback.callback(snapshot.hasChildren());
                if (snapshot.hasChildren()) {
                    //snapshot holds the matching client as its first child

                    String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    // Only the first matching child is used. Its copy takes the uid of the
                    // currently signed-in Firebase user, which in both callers is the account just
                    // signed in by Google or Facebook.
                    User copyUser = snapshot.getChildren().iterator().next().getValue(User.class);
                    copyUser.setUid(uid);
                    //add to firebase database with uid

                    FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(uid).setValue(copyUser, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                            // rider is set only inside the completion listener, after the copy
                            // under the new uid has been written.
                            rider= copyUser;
                            //to show user has subscribed to topic
                            String subscribeNumber = rider.getPhone();
                            if (subscribeNumber.startsWith("+2")) {
                                subscribeNumber = subscribeNumber.substring(2);
                            }
                            Log.d("SubscribtionNumber", subscribeNumber);
                            FirebaseMessaging.getInstance().subscribeToTopic("rdr" + subscribeNumber);
                            //saving the user
                            ApplicationWrapper.getInstance().saveUser(mContext, rider,"client",true);
                            // Unlike the email path, the layout state is not reset before success
                            // here.
                            view.loginSuccessful();
                        }
                    });
                    //deleting the old key
                    FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients").child(snapshot.getChildren().iterator().next().getKey()).setValue(null);

                }
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                // A lookup failure re-enables the form and shows the error, and the callback is
                // never invoked in that case.
                view.changeLayoutState(rootView, true);
                view.loginError(error.getMessage());
            }
        };
        //email and callbacks
        new CheckIfUserExistsEmailRequestFirebaseService(mContext, email, onServiceSuccessListener, onServiceErrorListener).start();
    }

    @Override
    public void signInWithFacebook(final AccessToken token,final String birthday,final String firstName ,final String lastName, final String photoURL, final String gender,final  String email) {
        Log.v("Facebook", "SignInWithFaceBook");
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // The credential is built from the Facebook access token string.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        // The listener is bound to the Activity lifecycle, so mContext must be an Activity. Any
        // other Context makes this cast throw ClassCastException.
        auth.signInWithCredential(credential).addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information

                    Log.v("Facebook", "TaskSuccessful");

                    Log.d("ContentValues", "signInWithCredential:success");
                    // Read after a successful task, so the current user is the one just signed in
                    // with the Facebook credential.
                    final FirebaseUser firebaseUser = auth.getCurrentUser();
                    Log.v("Facebook", "Email 1:" + firebaseUser.getEmail());
                    RxFirebaseDatabase.observeSingleValueEvent
                            (FirebaseHelper.getDatabase().
                                    getReference().child("tawsela").child("users").child("clients").child(firebaseUser.getUid())).
                            subscribe(new Action1<DataSnapshot>() {
                                          @Override
                                          public void call(DataSnapshot dataSnapshot) {
                                              //check if user exists in clients
                                              if (dataSnapshot.getValue() != null) {
                                                  // Same completion steps as the Google flow: topic
                                                  // from the phone, local save as a "client", then
                                                  // success.
                                                  rider = dataSnapshot.getValue(User.class);
                                                  if (rider != null) {

                                                      //to show user has subscribed to topic
                                                      String subscribeNumber = rider.getPhone();
                                                      if (subscribeNumber.startsWith("+2")) {
                                                          subscribeNumber = subscribeNumber.substring(2);
                                                      }
                                                      Log.d("SubscribtionNumber", subscribeNumber);
                                                      FirebaseMessaging.getInstance().subscribeToTopic("rdr" + subscribeNumber);
                                                      //saving the user
                                                      ApplicationWrapper.getInstance().saveUser(mContext, rider,"client",true);
                                                      view.loginSuccessful();
                                                  }


                                              } else {
                                                  // The email comes from the caller's argument rather
                                                  // than from firebaseUser.
                                                  checkIfEmailExistsProviders(email, new EmailExistsCallback() {
                                                      @Override
                                                      public void callback(Boolean exists) {
                                                          if (!exists) {
                                                              Intent completeProfile = new Intent(mContext, RegisterActivity.class);
                                                              completeProfile.putExtra("open_type", "complete_profile");

                                                              completeProfile.putExtra("id", firebaseUser.getUid());
                                                              completeProfile.putExtra("first_name", firstName);
                                                              completeProfile.putExtra("last_name", lastName);
                                                              Log.v("Facebook", "Email :"+firebaseUser.getEmail()  );


                                                              // The caller-supplied email is stored, while the
                                                              // Firebase user's email is only logged.
                                                              completeProfile.putExtra("email", email);


                                                              completeProfile.putExtra("birthday", birthday);
                                                              // The photo URL is read from the Firebase user's
                                                              // profile, and is null when the profile has none.
                                                              completeProfile.putExtra("user_photo_url", firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null);
                                                              completeProfile.putExtra("gender", gender);
                                                              view.changeLayoutState(rootView,true);
                                                              mContext.startActivity(completeProfile);
                                                          }
                                                      }
                                                  });
                                              }
                                          }
                                      }, new Action1<Throwable>() {
                                          @Override
                                          public void call(Throwable throwable) {

                                          }

                                      }, new Action0() {
                                          @Override
                                          public void call() {

                                          }
                                      }
                            );


                } else {
                    // If the account already exists, display a message to the user.
                    Log.v("Facebook", "NOT TaskSuccessful");
                    // Only an account collision produces a message. It also logs out of the
                    // Facebook SDK, so the next attempt starts a fresh Facebook login.
                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        view.loginError(mContext.getString(R.string.error_user_alreadyexits));
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Runs for any failed credential sign-in and returns the form to its enabled
                // state, including the collision case above.
                view.changeLayoutState(rootView,true);
            }
        });
    }
    @Override
    public void setupOnActivityResult(int requestCode, int resultCode, Intent data){}

    /**
     * Receives whether the email lookup found any client record. It is called before any re-keying
     * finishes and is never called if the lookup fails.
     */
    interface EmailExistsCallback {
        void callback(Boolean exists);
    }
}
