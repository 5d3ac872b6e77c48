// Stand-in for the games service's sign-in result.
package c3;

public class c_2 {
    private final boolean authenticated;

    public c_2(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** Whether a games account is signed in. */
    public boolean a() {
        return authenticated;
    }
}
