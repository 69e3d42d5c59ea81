/*
 * Empty marker interface; implementers take on no methods.
 */
package continuation;

public interface Continuation {
}
