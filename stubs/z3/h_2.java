// Stand-in for the games service's task type: a result that is already there (success) or
// missing (failure). This machine has no games service.
package z3;

import java.util.function.Consumer;

public class h_2 {
    private final boolean success;
    private final Object result;

    public h_2(boolean success, Object result) {
        this.success = success;
        this.result = result;
    }

    /** Runs the listener at once with this task. */
    public h_2 c(Consumer<h_2> listener) {
        listener.accept(this);
        return this;
    }

    /** Runs the listener at once with the result, when the task succeeded. */
    public h_2 f(Consumer<Object> listener) {
        if (success) {
            listener.accept(result);
        }
        return this;
    }

    /** Whether the task succeeded. */
    public boolean n() {
        return success;
    }

    /** The task's result. */
    public Object k() {
        return result;
    }
}
