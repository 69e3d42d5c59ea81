package mapplugin;

/**
 * A map handed to a MapInitializer.
 */
public interface MapInstance {
}
