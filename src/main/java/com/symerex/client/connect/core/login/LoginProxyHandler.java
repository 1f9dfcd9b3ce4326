package com.symerex.client.connect.core.login;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy invocation handler that delegates every call to ClientCredentialManagerKt.
 */
public final class LoginProxyHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Every call on the proxy is routed here, including equals, hashCode and toString.
        return ClientCredentialManagerKt.invokeProxyMethod(proxy, method, args);
    }
}
