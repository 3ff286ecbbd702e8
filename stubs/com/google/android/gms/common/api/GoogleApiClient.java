// Stand-in for Google Play services' client, as the sign-in and games stand-ins use it (the games
// service is not rebuilt): it holds the signed-in local player and keeps what the game sent it.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    /** The signed-in player's account, null while signed out. */
    public String accountName;
    /** Best submitted score by leaderboard id. */
    public final Map<String, Long> leaderboardScores = new HashMap<String, Long>();
    /** Unlocked achievement ids, in unlock order. */
    public final Set<String> unlockedAchievements = new LinkedHashSet<String>();
}
