package app.config;

/**
 * Common type of the small settings holders in this package.
 */
public interface Config {
}
