// Stand-in for the games service's buffered load result.
package c3;

public class b_2 {
    private final Object data;

    public b_2(Object data) {
        this.data = data;
    }

    /** The loaded data. */
    public Object a() {
        return data;
    }
}
