/*
 * One class stands in for seven small suspend blocks, and caseIndex picks which one an instance
 * is. invoke builds a fresh copy through create and runs it at once through invokeSuspend. The
 * preference blocks check keys, apply an edit function, or remove keys. The file-picker blocks
 * answer the delegate's pending result with a success or an error and then clear it. The last
 * block compares two priorities. The input field holds the captured argument, and owner holds
 * either the delegate or the value passed at invoke time.
 */
package app.preferences;

import android.net.Uri;

import channel.Result;

import collections.CollectionSizes;

import continuation.Continuation;

import coroutinebase.ContinuationImpl;
import coroutinebase.Results;

import coroutinescope.CoroutineScope;

import filepicker.FilePickerDelegate;

import functions.Function1;
import functions.Function2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import prefstore.MutablePreferences;
import prefstore.PreferenceKey;

import priority.HighPriority;
import priority.Priority;

import unit.Unit;

public final class PreferencesFlowContinuation extends ContinuationImpl implements Function2 {
    /**
     * Chooses the branch in invoke, create and invokeSuspend. Values 0 to 5 have their own
     * branches, and any other value takes the priority branch.
     */
    public final int caseIndex;
    public final Object input;
    /**
     * Not final, because create sets it after construction for the branches whose receiver is the
     * invoke-time value.
     */
    public Object owner;

    public PreferencesFlowContinuation(FilePickerDelegate owner, Object input, Continuation completion, int caseIndex) {
        // The 2 is the arity passed to the base class, matching the two-argument invoke.
        super(2, completion);
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.input = input;
    }

    @Override // functions.Function2
    public final Object invoke(Object value, Object completion) {
        // Branches 0 and the default return what invokeSuspend computes, a Boolean. The other
        // branches ignore that result and always return Unit.
        switch (this.caseIndex) {
            case 0: {
                MutablePreferences mutablePreferences = (MutablePreferences) value;
                return ((PreferencesFlowContinuation) create((Continuation) completion, mutablePreferences)).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                MutablePreferences mutablePreferences = (MutablePreferences) value;
                final PreferencesFlowContinuation created = (PreferencesFlowContinuation) create((Continuation) completion, mutablePreferences);
                final Unit unit = Unit.INSTANCE;
                created.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                CoroutineScope coroutineScope = (CoroutineScope) value;
                final PreferencesFlowContinuation created = (PreferencesFlowContinuation) create((Continuation) completion, coroutineScope);
                final Unit unit = Unit.INSTANCE;
                created.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                CoroutineScope coroutineScope = (CoroutineScope) value;
                final PreferencesFlowContinuation created = (PreferencesFlowContinuation) create((Continuation) completion, coroutineScope);
                final Unit unit = Unit.INSTANCE;
                created.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                CoroutineScope coroutineScope = (CoroutineScope) value;
                final PreferencesFlowContinuation created = (PreferencesFlowContinuation) create((Continuation) completion, coroutineScope);
                final Unit unit = Unit.INSTANCE;
                created.invokeSuspend(unit);
                return unit;
            }
            case 5: {
                MutablePreferences mutablePreferences = (MutablePreferences) value;
                final PreferencesFlowContinuation created = (PreferencesFlowContinuation) create((Continuation) completion, mutablePreferences);
                final Unit unit = Unit.INSTANCE;
                created.invokeSuspend(unit);
                return unit;
            }
            default: {
                Priority priority = (Priority) value;
                return ((PreferencesFlowContinuation) create((Continuation) completion, priority)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override // coroutinebase.ContinuationImpl
    public final Continuation create(Continuation completion, Object value) {
        switch (caseIndex) {
            case 0: {
                final PreferencesFlowContinuation created = new PreferencesFlowContinuation((Set) input, completion, 0);
                created.owner = value;
                return created;
            }
            case 1: {
                final PreferencesFlowContinuation created = new PreferencesFlowContinuation((Function1) input, completion, 1);
                created.owner = value;
                return created;
            }
            case 2:
                return new PreferencesFlowContinuation((FilePickerDelegate) owner, (Uri) input, completion, 2);
            case 3:
                return new PreferencesFlowContinuation((FilePickerDelegate) owner, (SecurityException) input, completion, 3);
            case 4:
                return new PreferencesFlowContinuation((FilePickerDelegate) owner, (Exception) input, completion, 4);
            case 5: {
                final PreferencesFlowContinuation created = new PreferencesFlowContinuation((List) input, completion, 5);
                created.owner = value;
                return created;
            }
            default: {
                final PreferencesFlowContinuation created = new PreferencesFlowContinuation((Priority) input, completion, 6);
                created.owner = value;
                return created;
            }
        }
    }

    @Override // coroutinebase.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        int index = this.caseIndex;
        boolean found = false;
        Unit unit = Unit.INSTANCE;
        Object data = this.input;
        switch (index) {
            case 0: {
                // Rethrows if the resumed result carries a failure, so the block body only runs on
                // success.
                Results.throwOnFailure(result);
                Iterable iterableKeySet = ((MutablePreferences) this.owner).asMap().keySet();
                // Collects stored key names as strings so requested names can be matched with
                // contains. The list is sized from the key set when a size is known.
                ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(iterableKeySet));
                Iterator<PreferenceKey> it = iterableKeySet.iterator();
                while (it.hasNext()) {
                    arrayList.add(it.next().name);
                }
                Set set = (Set) data;
                // True for the all-keys marker, or when a requested key is not among the stored ones
                if (set == AllKeys.INSTANCE) {
                    found = true;
                } else if (set != null && !set.isEmpty()) {
                    Iterator it2 = set.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        if (!arrayList.contains((String) it2.next())) {
                            found = true;
                            break;
                        }
                    }
                }
                return found;
            }
            case 1: {
                Results.throwOnFailure(result);
                MutablePreferences mutablePreferences = (MutablePreferences) this.owner;
                ((Function1) data).invoke(mutablePreferences);
                return unit;
            }
            case 2: {
                Results.throwOnFailure(result);
                Uri uri = (Uri) data;
                FilePickerDelegate filePickerDelegate = (FilePickerDelegate) this.owner;
                Result pending = filePickerDelegate.pendingResult;
                // The delegate may have no waiting caller, in which case the outcome is dropped.
                if (pending != null) {
                    pending.success(uri.toString());
                }
                // Cleared in every case, so a later outcome cannot answer the same caller twice.
                filePickerDelegate.pendingResult = null;
                return unit;
            }
            case 3: {
                Throwable error = (SecurityException) data;
                Results.throwOnFailure(result);
                FilePickerDelegate filePickerDelegate = (FilePickerDelegate) this.owner;
                Result pending = filePickerDelegate.pendingResult;
                if (pending != null) {
                    // Reports the security failure with a fixed code, the exception's localized
                    // message, and the exception itself as details.
                    pending.error("Security Exception", error.getLocalizedMessage(), error);
                }
                filePickerDelegate.pendingResult = null;
                return unit;
            }
            case 4: {
                Throwable error = (Exception) data;
                Results.throwOnFailure(result);
                FilePickerDelegate filePickerDelegate = (FilePickerDelegate) this.owner;
                Result pending = filePickerDelegate.pendingResult;
                if (pending != null) {
                    // Same shape as the security branch, but any other exception is sent under the
                    // generic code.
                    pending.error("Error", error.getLocalizedMessage(), error);
                }
                filePickerDelegate.pendingResult = null;
                return unit;
            }
            case 5: {
                MutablePreferences mutablePreferences = (MutablePreferences) this.owner;
                Results.throwOnFailure(result);
                List list = (List) data;
                if (list != null) {
                    Iterator it3 = list.iterator();
                    while (it3.hasNext()) {
                        final String str = (String) it3.next();
                        // Fails with a NullPointerException on a null entry before a key is built
                        // from it.
                        str.getClass();
                        mutablePreferences.remove(new PreferenceKey(str));
                    }
                } else {
                    mutablePreferences.checkNotFrozen();
                    mutablePreferences.preferencesMap.clear();
                }
                return unit;
            }
            default: {
                Results.throwOnFailure(result);
                final Priority priority = (Priority) this.owner;
                // Answers true only when owner is a HighPriority whose level is at most the
                // captured priority's level. Example: owner level 2 against input level 3 gives
                // true, while owner level 4 gives false. Any owner that is not a HighPriority
                // gives false.
                if (!(priority instanceof HighPriority) || priority.level > ((Priority) data).level) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Used by create for branches that take no delegate. owner stays null until create assigns it.
     */
    public PreferencesFlowContinuation(Object input, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.input = input;
    }
}
