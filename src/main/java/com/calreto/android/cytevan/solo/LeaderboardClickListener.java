/*
 * Click handler that asks Play Games for the screen listing every leaderboard and, once the intent
 * arrives, starts it from the owning SoloPlayActivity with request code 2.
 */
package com.calreto.android.cytevan.solo;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.PlayGames;

class LeaderboardClickListener implements View.OnClickListener {

    final SoloPlayActivity activity;

    private void launchForResult(Intent result) {
        // Code 2 is not the settings code 0, so returning from this screen does not make
        // SoloPlayActivity reload its settings.
        this.activity.startActivityForResult(result, 2);
    }

    LeaderboardClickListener(SoloPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
            // If the request fails, no success listener runs, so the tap opens nothing.
            PlayGames.getLeaderboardsClient(activity).
                    getAllLeaderboardsIntent().
                    addOnSuccessListener(result -> this.launchForResult(result));
    }

}
