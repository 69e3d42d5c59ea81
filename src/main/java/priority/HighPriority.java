/*
 * Priority subclass adding nothing beyond its type and level.
 */
package priority;

public final class HighPriority extends Priority {
    public HighPriority(int level) {
        super(level);
    }
}
