/*
 * Empty marker interface; implementers take on no methods.
 */
package coroutinescope;

public interface CoroutineScope {
}
