/*
 * Click handler that asks Play Games for the achievements screen intent and, once it arrives,
 * starts that screen from the owning SoloPlayActivity with request code 1.
 */
package com.calreto.android.cytevan.solo;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.PlayGames;

class AchievementClickListener implements View.OnClickListener {

    final SoloPlayActivity activity;

    private void launchForResult(Intent result) {
        // Code 1 is not the settings code 0, so returning from this screen does not make
        // SoloPlayActivity reload its settings.
        this.activity.startActivityForResult(result, 1);
    }

     AchievementClickListener(SoloPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // If the request fails, no success listener runs, so the tap opens nothing.
        PlayGames.getAchievementsClient(activity).
                getAchievementsIntent().
                addOnSuccessListener(result -> this.launchForResult(result));
    }

}
