// Stand-in for the games service's player.
package com.google.android.gms.games;

public class Player {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    /** The player's display name. */
    public String getDisplayName() {
        return name;
    }
}
