// The host's test runner: Robolectric as it comes, except that the Apache HTTP client is loaded
// whole from its own jar (the Android jar carries an older part of the same packages whose
// classes do not fit the rest of the client), and that each test runs as a new process: the
// app's process-wide singletons of the filter database start anew.
package com.netease.loftercam.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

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
