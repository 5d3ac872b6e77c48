// Stand-in for the games service's client factory: sign-in, achievements, leaderboards and
// players. This machine has no games account, so sign-in answers "not signed in"; the screens
// come back as plain intents, and submits and unlocks are taken and dropped.
package c3;

import android.app.Activity;
import android.content.Intent;

import z3.h_2;

public class n_2 {
    public static final String SHOW_ACHIEVEMENTS = "c3.SHOW_ACHIEVEMENTS";
    public static final String SHOW_LEADERBOARDS = "c3.SHOW_LEADERBOARDS";

    public static Achievements a(Activity activity) {
        return new Achievements();
    }

    public static SignIn b(Activity activity) {
        return new SignIn();
    }

    public static Leaderboards c(Activity activity) {
        return new Leaderboards();
    }

    public static Players d(Activity activity) {
        return new Players();
    }

    public static class SignIn {
        /** Whether a games account is signed in. */
        public h_2 b() {
            return new h_2(true, new c_2(false));
        }
    }

    public static class Achievements {
        /** Loads the achievements. */
        public h_2 a(boolean forceReload) {
            return new h_2(true, new b_2(new d3.b_2()));
        }

        /** The intent of the achievements screen. */
        public h_2 b() {
            return new h_2(true, new Intent(SHOW_ACHIEVEMENTS));
        }

        /** Unlocks an achievement. */
        public void c(String id) {
        }
    }

    public static class Leaderboards {
        /** The intent of the leaderboards screen. */
        public h_2 a() {
            return new h_2(true, new Intent(SHOW_LEADERBOARDS));
        }

        /** Submits a score to a leaderboard. */
        public void b(String board, long score) {
        }

        /** Loads a leaderboard's top scores. */
        public h_2 c(String board, int span, int collection, int count) {
            return new h_2(true, new b_2(new m_2.a_2()));
        }
    }

    public static class Players {
        /** Loads the signed-in player. */
        public h_2 a() {
            return new h_2(true, new p_2("Player"));
        }
    }
}
