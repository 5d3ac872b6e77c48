// Stand-in for the games service's sign-in result.
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** Whether a games account is signed in. */
    public boolean isAuthenticated() {
        return authenticated;
    }
}
