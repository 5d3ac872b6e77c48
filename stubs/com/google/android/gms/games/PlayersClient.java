// Stand-in for the games service's players client.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    /** Loads the signed-in player. */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player("Player"));
    }
}
