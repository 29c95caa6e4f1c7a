package com.alremex.mytaman;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric as the app's host, started as Android starts it: the manifest's content providers
 * (Firebase's init provider among them) are created before Application.onCreate, and its media
 * player plays the app's sounds (the alarm ringtone). Each test runs in a new app process: a class
 * loader of its own, so the app's static state starts afresh, as after a restart. The stand-in server
 * (Flow's) is started before the app, which calls it as it starts (MyApplication.onCreate).
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Each test runs in its own sandbox, so the app's statics and Flow's static server reference
     * start empty.
     */
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** a server named on the command line (-Dmytaman.server=...); without one, each test has the in-process stand-in */
    private static final String NAMED_SERVER = System.getProperty("mytaman.server");

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The test environment is reached by reflection on the object's own class, the one the
        // sandbox loaded.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Creates the manifest's content providers before Application.onCreate, as Android does;
        // without this they are never created.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // With a named server, no in-process server is started or stopped here.
        if (NAMED_SERVER == null) {
            // Must come before super.beforeTest, which creates the application; its onCreate calls
            // the server named by the system property this sets.
            flowMethod(bootstrappedMethod, "startServer").invoke(null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // The app's teardown runs while its server is still up.
        super.afterTest(method, bootstrappedMethod);
        if (NAMED_SERVER == null) {
            try {
                flowMethod(bootstrappedMethod, "stopServer").invoke(null);
            } catch (ReflectiveOperationException e) {
                // afterTest declares no checked exceptions, so a reflective failure fails the test
                // instead.
                throw new AssertionError(e);
            }
        }
    }

    /** Flow's method as the test's app process has it (its own class loader) */
    private static Method flowMethod(Method bootstrappedMethod, String name) throws ReflectiveOperationException {
        // The runner's own Flow.class is a different class from the test's, so its static server
        // would not be the one the test's Flow reads.
        Method m = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Flow.class.getName()).getDeclaredMethod(name);
        m.setAccessible(true);
        return m;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A name unique to each test method makes every configuration differ, so no two tests
        // share a sandbox or class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return HostLifecycle.class;
    }

    public static class HostLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // Every data source reports default media info; without a provider the shadow player
            // rejects sources it has not been told about.
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
            super.beforeTest(method);
        }
    }
}
