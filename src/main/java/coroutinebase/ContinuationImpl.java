package coroutinebase;

import continuation.Continuation;

/**
 * A suspended step: create binds it to its arguments, invokeSuspend runs it.
 */
public abstract class ContinuationImpl implements Continuation {
    public final int arity;
    public final Continuation completion;

    public ContinuationImpl(int arity, Continuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract Continuation create(Continuation completion, Object value);

    public abstract Object invokeSuspend(Object result);
}
