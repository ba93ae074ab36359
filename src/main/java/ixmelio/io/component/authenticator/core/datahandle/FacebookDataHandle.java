/*
 * Fetches the signed-in Facebook user's profile through a Graph API GET on the user's own node,
 * then copies email, name, gender and birthday into a User. The request runs on a worker thread
 * that the calling thread joins, so getUserData blocks until the request completes before it
 * returns the User.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import ixmelio.io.component.authenticator.ui.model.User;

import org.json.JSONObject;

public class FacebookDataHandle implements IDataHandle {

    private AccessToken accessToken;
    private User returnedUser;

    public FacebookDataHandle(AccessToken accessToken){
        this.accessToken=accessToken;
        returnedUser= new User();
    }


    @Override
    public User getUserData() throws InterruptedException {
        final GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject facebookUserProfileObject = response.getJSONObject();
                try{
                // getString throws when a field is absent, so a missing field stops the copying
                // there: earlier fields stay set and later ones stay unset.
                returnedUser.setEmail(facebookUserProfileObject.getString("email"));
                returnedUser.setFirstName(facebookUserProfileObject.getString("name"));
                returnedUser.setGender(facebookUserProfileObject.getString("gender"));
                returnedUser.setBirthDate(facebookUserProfileObject.getString("birthday"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };


        GraphRequest graphRequest = new GraphRequest(
                accessToken,"/"+accessToken.getUserId(),null, HttpMethod.GET,callback
        );
        Bundle bundle = new Bundle();
        // The fields parameter limits the Graph response to these keys, and the callback reads
        // four of them.
        bundle.putString("fields","id,name,email,gender,birthday");
        graphRequest.setParameters(bundle);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                graphRequest.executeAndWait();
            }
        });
            thread.start();
            // join makes the caller wait for executeAndWait to finish on the worker thread, and it
            // throws InterruptedException if the caller is interrupted first.
            thread.join();

        return returnedUser;


    }
}
