// Stand-in for the binder object wrapper: carries an object across the binder.
package dynamic;

public final class Wrapper<T> {
    public final T value;

    public Wrapper(T value) {
        this.value = value;
    }
}
