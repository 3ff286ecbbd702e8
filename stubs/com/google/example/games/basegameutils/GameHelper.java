// Stand-in for the games sample's sign-in helper (sign-in is not rebuilt; see BaseGameActivity).
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    final GoogleApiClient apiClient = new GoogleApiClient();
    private int maxAutoSignInAttempts;

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }
}
