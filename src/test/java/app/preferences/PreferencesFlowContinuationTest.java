/*
 * Exercises PreferencesFlowContinuation for case indexes 0 to 6 by calling it directly with a
 * value, then checks what it returns or how it changes preferences or a file picker delegate.
 * preferences() builds a MutablePreferences for the given key names. run() builds a continuation
 * from an input and a case index and invokes it once on the value. Case 0 is a key check, 1 an
 * edit, 2 to 4 file picker answers, 5 removal and 6 a priority check.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import channel.Result;

import filepicker.FilePickerDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefstore.MutablePreferences;
import prefstore.PreferenceKey;

import priority.HighPriority;
import priority.Priority;

import unit.Unit;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFlowContinuationTest {
    private static MutablePreferences preferences(String... names) {
        MutablePreferences preferences = new MutablePreferences();
        for (String name : names) {
            // Each key's value is its own name, so preferences("a", "b") stores {a=a, b=b}; the
            // tests only look at the keys.
            preferences.preferencesMap.put(new PreferenceKey(name), name);
        }
        return preferences;
    }

    private static Object run(int caseIndex, Object input, Object value) {
        // The two null arguments are the same in every test; only the case index, input and value
        // vary.
        return new PreferencesFlowContinuation(input, null, caseIndex).invoke(value, null);
    }

    @Test
    public void keyCheckIsTrueForAllKeysOrAKeyNotStored() {
        MutablePreferences stored = preferences("a", "b");
        // Stored keys are {a, b}. AllKeys gives true, {a, c} gives true because c is not stored,
        // {a, b} gives false because both are stored, and the empty set gives false because no key
        // is missing.
        assertEquals(true, run(0, AllKeys.INSTANCE, stored));
        assertEquals(true, run(0, Set.of("a", "c"), stored));
        assertEquals(false, run(0, Set.of("a", "b"), stored));
        assertEquals(false, run(0, Set.of(), stored));
    }

    @Test
    public void aFailedStepThrowsItsFailure() {
        IllegalStateException failure = new IllegalStateException("step failed");
        // create() builds a fresh step bound to the given preferences; passing a Throwable to
        // invokeSuspend must rethrow that exact instance.
        PreferencesFlowContinuation step = (PreferencesFlowContinuation)
                new PreferencesFlowContinuation(Set.of("a"), null, 0).create(null, preferences());
        assertSame(failure, assertThrows(IllegalStateException.class, () -> step.invokeSuspend(failure)));
    }

    @Test
    public void editRunsTheFunctionOnThePreferences() {
        MutablePreferences stored = preferences();
        // The function puts k=1 into the map itself; the step returns Unit and the new entry must
        // show through asMap().
        assertSame(Unit.INSTANCE, run(1, (functions.Function1) p -> ((MutablePreferences) p).preferencesMap.put(new PreferenceKey("k"), 1), stored));
        assertEquals(1, stored.asMap().get(new PreferenceKey("k")));
    }

    /** Records each answer as "success value" or "error code message". */
    private static final class Answers implements Result {
        final List<String> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add("success " + result);
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add("error " + code + " " + message);
        }
    }

    /**
     * After each answer the delegate's pendingResult must be null, so a second answer has nothing
     * left to reply to.
     */
    private static void answer(FilePickerDelegate delegate, Object outcome, int caseIndex) {
        new PreferencesFlowContinuation(delegate, outcome, null, caseIndex).invoke(null, null);
        assertNull(delegate.pendingResult);
    }

    @Test
    public void filePickerAnswersThePendingResultOnceThenClearsIt() {
        Answers answers = new Answers();
        answer(new FilePickerDelegate(answers), Uri.parse("content://files/1"), 2);
        // A SecurityException is answered with the code "Security Exception" and any other
        // exception with "Error", each followed by the exception's message.
        answer(new FilePickerDelegate(answers), new SecurityException("denied"), 3);
        answer(new FilePickerDelegate(answers), new Exception("broken"), 4);
        // A delegate built with a null Result adds nothing, so four answers give only three
        // entries.
        answer(new FilePickerDelegate(null), Uri.parse("content://files/2"), 2);
        assertEquals(Arrays.asList("success content://files/1", "error Security Exception denied", "error Error broken"),
                answers.answers);
    }

    @Test
    public void removeDropsNamedKeysOrClearsAllUnlessFrozen() {
        MutablePreferences stored = preferences("a", "b", "c");
        // "x" is not stored and is ignored; only "a" goes, leaving b and c.
        run(5, List.of("a", "x"), stored);
        assertEquals(Set.of(new PreferenceKey("b"), new PreferenceKey("c")), stored.asMap().keySet());
        run(5, null, stored);
        assertTrue(stored.asMap().isEmpty());
        MutablePreferences frozen = preferences("a");
        frozen.frozen = true;
        // On frozen preferences both clearing and named removal throw, and the single key stays.
        assertThrows(IllegalStateException.class, () -> run(5, null, frozen));
        assertThrows(IllegalStateException.class, () -> run(5, List.of("a"), frozen));
        assertEquals(1, frozen.asMap().size());
    }

    @Test
    public void onlyAHighPriorityOwnerNotAboveTheInputPasses() {
        // With input priority 5, HighPriority 3 and 5 pass because neither is above 5, 6 fails,
        // and a plain Priority fails whatever its value.
        assertEquals(true, run(6, new Priority(5), new HighPriority(3)));
        assertEquals(true, run(6, new Priority(5), new HighPriority(5)));
        assertEquals(false, run(6, new Priority(5), new HighPriority(6)));
        assertEquals(false, run(6, new Priority(5), new Priority(3)));
    }
}
