// Stand-in for androidx.databinding.ObservableField (its runtime is not served here): a plain value
// holder with get()/set(), as SplashViewModel uses it.
package androidx.databinding;

public class ObservableField<T> {
    private T value;

    public ObservableField() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
