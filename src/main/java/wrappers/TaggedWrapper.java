/*
 * Immutable pair of an int tag and an untyped value.
 */
package wrappers;

public final class TaggedWrapper {
    public final int tag;
    public final Object value;

    public TaggedWrapper(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }
}
