// Stand-in for the games service's entry point: sign-in, achievements, leaderboards and
// players. This machine has no games account, so sign-in answers "not signed in"; the screens
// come back as plain intents, and submits and unlocks are taken and dropped.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
