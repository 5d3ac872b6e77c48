package com.calreto.android.cytevan.solo;

import android.content.Intent;
import android.view.View;

import c3.n_2;

/**
 * Fetches the achievements intent asynchronously and starts it with request code 1, which
 * onActivityResult ignores.
 */
class AchievementClickListener implements View.OnClickListener {

    final SoloPlayActivity activity;

    private void launchForResult(Intent result) {
        this.activity.startActivityForResult(result, 1);
    }

     AchievementClickListener(SoloPlayActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        n_2.a(activity).
                b().
                f(result -> this.launchForResult((Intent) result));
    }

}
