package fi.jalriria;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric as the app's device: the manifest's content providers (WorkManager's and
 * Firebase's initializers) start before the Application's onCreate, as they do on Android. Each test
 * gets a new Picasso: an earlier test's one keeps that test's unfinished requests, and a later
 * request for the same image joins them.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Field singleton = sandbox.getRobolectricClassLoader().loadClass("com.squareup.picasso.Picasso").getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
