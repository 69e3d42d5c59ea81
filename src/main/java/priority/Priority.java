/*
 * Holds an int priority level, fixed at construction.
 */
package priority;

public class Priority {
    public final int level;

    public Priority(int level) {
        this.level = level;
    }
}
