/*
 * Immutable holder of a single int value set at construction.
 */
package injection;

public final class InjectorSettings {
    public final int value;

    public InjectorSettings(int value) {
        this.value = value;
    }
}
