// Stand-in for the games service's player.
package c3;

public class p_2 {
    private final String name;

    public p_2(String name) {
        this.name = name;
    }

    /** The player's display name. */
    public String n() {
        return name;
    }
}
