/*
 * Builds interface proxies whose calls are forwarded by reflection to a Delegate. The delegate may
 * come from a different class loader than the proxy interface.
 */
package app.reflect.proxy;

import delegates.Delegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ProxyFactory {
    public static <T> T newProxy(Class<T> iface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        ClassLoader loader = ProxyFactory.class.getClassLoader();
        // The proxy implements only iface and is defined in ProxyFactory's class loader.
        Object result = Proxy.newProxyInstance(loader, new Class<?>[] { iface }, handler);
        return iface.cast(result);
    }

    public static final class DelegatingHandler implements InvocationHandler {
        public final Delegate delegate;

        public DelegatingHandler(Delegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Delegate target = this.delegate;
            ClassLoader classLoader = Delegate.class.getClassLoader();
            try {
                // Resolve the declaring interface through the delegate's class loader and call the same method there
                Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
                Class<?>[] parameterTypes = method.getParameterTypes();
                return declaringClass.getDeclaredMethod(method.getName(), parameterTypes).invoke(target, args);
            } catch (InvocationTargetException e) {
                // The wrapper is unwrapped so callers see the delegate's original exception.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Lookup or access failures surface unchecked, naming the method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
