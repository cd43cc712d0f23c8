// Stand-in for the Kotlin stdlib's internal platform-random base (not public API) that app.random's copy extends:
// only the member it overrides.
package randomsource;

import java.util.Random;

public abstract class RandomProvider {
    /** The java.util.Random the platform random draws from. */
    public abstract Random random();
}
