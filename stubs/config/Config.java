// Stand-in for the unknown library type that app.model.ConfigProvider returns (no served package has it).
package config;

public interface Config {
}
