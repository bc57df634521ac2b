// The host's test runner: Robolectric as it comes, except that the Apache HTTP client is loaded
// whole from its own jar (the Android jar carries an older part of the same packages whose
// classes do not fit the rest of the client), that the JVM's TLS is set up first, and that each
// test runs as a new process: the app's process-wide singletons of the filter database start
// anew.
package com.netease.loftercam.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    static {
        // The JVM's own TLS (which the server stand-in speaks) sets itself up before Robolectric
        // puts the Android TLS provider first, which it cannot set up under.
        try {
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(null, null, null);
            tls.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        ClassLoader app = bootstrappedMethod.getDeclaringClass().getClassLoader();
        try {
            for (String singleton : new String[] {"com.netease.loftercam.filter.FilterDao", "com.netease.loftercam.filter.FilterDbHelper"}) {
                Field instance = app.loadClass(singleton).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
