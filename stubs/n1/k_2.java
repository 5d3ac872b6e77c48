// Stand-in for the ad service's load error.
package n1;

public class k_2 {
    private final String message;

    public k_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
