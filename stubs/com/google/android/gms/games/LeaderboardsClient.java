// Stand-in for the games service's leaderboards client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
    public static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    /** The intent of the leaderboards screen. */
    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(SHOW_LEADERBOARDS));
    }

    /** Submits a score to a leaderboard. */
    public void submitScore(String leaderboardId, long score) {
    }

    /** Loads a leaderboard's top scores. */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        return Tasks.forResult(new AnnotatedData<LeaderboardScores>(new LeaderboardScores()));
    }

    /** A leaderboard's loaded entries. */
    public static class LeaderboardScores {
        private final List<Score> scores = new ArrayList<Score>();

        public List<Score> getScores() {
            return scores;
        }
    }
}
