package delegates;

/**
 * An object that a proxy forwards its calls to (see ProxyFactory.DelegatingHandler): the proxy's
 * interface methods are looked up through this type's class loader and invoked on the delegate.
 */
public interface Delegate {
}
