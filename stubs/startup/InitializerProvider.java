// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package startup;

import java.util.Map;

/** InitializationStatus as the SDK's own status class implements it. */
public interface InitializerProvider {
    Map getInitializers();
}
