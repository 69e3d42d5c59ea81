/*
 * Empty marker interface; implementers take on no methods.
 */
package config;

public interface MapSettings {
}
