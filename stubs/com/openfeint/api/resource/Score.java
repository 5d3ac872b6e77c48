// Stand-in for the old score service's leaderboard score.
package com.openfeint.api.resource;

public class Score {
    public User user;
    public String displayText;
}
