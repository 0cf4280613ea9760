/*
 * Final, empty implementation of Config that adds no fields or behaviour.
 */
package app.config;

public final class DefaultConfig implements Config {
}
