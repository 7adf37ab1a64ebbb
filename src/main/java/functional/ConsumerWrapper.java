/*
 * Adapts a j$ Consumer to java.util.function.Consumer by forwarding every call to the wrapped
 * delegate.
 */
package functional;

public final class ConsumerWrapper<T> implements java.util.function.Consumer<T> {
  final j$.util.function.Consumer<T> delegate;

  private ConsumerWrapper(j$.util.function.Consumer<T> delegate) {
    this.delegate = delegate;
  }

  public static <T> java.util.function.Consumer<T> wrap(j$.util.function.Consumer<T> delegate) {
    // Null maps to null, and a CallEndedFragment is unwrapped to its delegate rather than wrapped
    // again; anything else gets a new wrapper.
    return (delegate == null) ? null : ((delegate instanceof CallEndedFragment) ? ((CallEndedFragment<T>) delegate).delegate : new ConsumerWrapper<>(delegate));
  }

  @Override
  public void accept(T value) {
    delegate.accept(value);
  }

  @Override
  public java.util.function.Consumer<T> andThen(java.util.function.Consumer<? super T> other) {
    // Composes on the j$ side after converting other with CallEndedFragment.wrap, then wraps the
    // result back.
    return wrap(delegate.andThen(CallEndedFragment.wrap(other)));
  }
}
