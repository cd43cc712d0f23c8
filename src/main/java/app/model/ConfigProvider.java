/*
 * Declares a single method through which callers obtain a Config object.
 */
package app.model;

import config.Config;

public interface ConfigProvider {
    Config getConfig();
}
