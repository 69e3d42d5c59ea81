package app.preferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Marker set standing for "all keys"; it is recognised by identity, not by its contents.
 */
public final class AllKeys {
    public static final Set INSTANCE = Collections.unmodifiableSet(new HashSet());
}
