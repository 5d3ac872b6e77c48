// Stand-in for the games service's loaded data.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    /** The loaded data. */
    public T get() {
        return data;
    }
}
