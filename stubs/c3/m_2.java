// Stand-in for the games service's leaderboard scores.
package c3;

import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;

public class m_2 {

    /** A leaderboard's loaded entries. */
    public static class a_2 {
        private final List<Score> scores = new ArrayList<Score>();

        public List<Score> a() {
            return scores;
        }
    }
}
