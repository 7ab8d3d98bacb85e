/*
 * Supplies the runner that the app's Robolectric tests use, changing only the class loader
 * configuration built by the default runner.
 */
package goodluck;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves org.apache.http to the app class loader, so the app's
 * HttpClient (httpclient 4.5) is used instead of the old copies inside android-all.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		// doNotAcquirePackage keeps Robolectric's instrumenting loader from loading classes under
		// that prefix; the trailing dot limits it to that package and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
