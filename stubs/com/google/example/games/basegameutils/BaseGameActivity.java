// Stand-in for the games sample's base activity (sign-in is not rebuilt): a user-initiated sign-in
// signs a local player in at once.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {
    private static final String LOCAL_PLAYER = "player@localhost";

    private final GameHelper mHelper = new GameHelper();

    public GameHelper getGameHelper() {
        return mHelper;
    }

    public GoogleApiClient getApiClient() {
        return mHelper.apiClient;
    }

    public boolean isSignedIn() {
        return mHelper.apiClient.accountName != null;
    }

    public void beginUserInitiatedSignIn() {
        mHelper.apiClient.accountName = LOCAL_PLAYER;
        onSignInSucceeded();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
