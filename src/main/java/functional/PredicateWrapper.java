/*
 * Adapts a java.util.function.Predicate to the j$ Predicate interface. Every method forwards to
 * the java delegate and passes any predicate it returns back through wrap.
 */
package functional;

public final class PredicateWrapper<T> implements j$.util.function.Predicate<T> {
  final java.util.function.Predicate<T> delegate;

  private PredicateWrapper(java.util.function.Predicate<T> delegate) {
    this.delegate = delegate;
  }

  public static <T> j$.util.function.Predicate<T> wrap(java.util.function.Predicate<T> delegate) {
    // Null stays null, and a JavaPredicateWrapper is unwrapped to its delegate so that converting
    // back and forth does not pile up layers; anything else gets a new wrapper.
    return (delegate == null) ? null : ((delegate instanceof JavaPredicateWrapper) ? ((JavaPredicateWrapper<T>) delegate).delegate : new PredicateWrapper<>(delegate));
  }

  @Override
  public j$.util.function.Predicate<T> and(j$.util.function.Predicate<? super T> other) {
    // The other predicate is converted with JavaPredicateWrapper.wrap, combined on the java side,
    // and the result wrapped back; or works the same way.
    return wrap(delegate.and(JavaPredicateWrapper.wrap(other)));
  }

  @Override
  public j$.util.function.Predicate<T> negate() {
    return wrap(delegate.negate());
  }

  @Override
  public j$.util.function.Predicate<T> or(j$.util.function.Predicate<? super T> other) {
    return wrap(delegate.or(JavaPredicateWrapper.wrap(other)));
  }

  @Override
  public boolean test(T value) {
    return delegate.test(value);
  }
}
