// Stand-in for the games service's loaded achievements.
package com.google.android.gms.games.achievement;

public class AchievementBuffer {
}
