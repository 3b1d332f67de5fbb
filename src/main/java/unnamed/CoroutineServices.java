/*
 * Supplies the Android main-dispatcher factory and exception pre-handler, each as a one-element
 * iterator. Any failure while building them is rethrown as a ServiceConfigurationError, so callers
 * see it as a service-loading error.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

/**
 * Iterators over the built-in Android coroutine service implementations.
 */
public final class CoroutineServices {

    public static Iterator dispatcherFactories() {
        try {
            // Arrays.asList gives a fixed-size list, so the returned iterator yields exactly one
            // element and cannot remove it.
            List factories = Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()});
            return factories.iterator();
        } catch (Throwable th) {
            // Keeps the original throwable as the cause, so its stack trace is not lost.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static Iterator exceptionPreHandlers() {
        try {
            List handlers = Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()});
            return handlers.iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }
}
