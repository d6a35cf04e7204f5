package com.zalmenix;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Gets the current token again whenever it is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Keeps the token for the next login, which sends it to the server.
     */
    private void sendRegistrationToServer(String token) {
        AppState.getInstance().updater.pushToken = token;
    }
}
