package com.norvira.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the web API stand-in (package webapi) kept out of the sandbox so that one
 * server and its store serve every test in the JVM; the host's http/https connections behave as
 * Android's where the app relies on it (HostUrlConnections).
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        HostUrlConnections.install();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("webapi.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
