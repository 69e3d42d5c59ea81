/*
 * Insertion-ordered preference map with a frozen flag that blocks removal.
 */
package prefstore;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Preferences open for editing until frozen.
 */
public final class MutablePreferences {
    public final Map preferencesMap = new LinkedHashMap();
    public boolean frozen;

    public Map asMap() {
        // A read-only view, so later edits show through it.
        return Collections.unmodifiableMap(preferencesMap);
    }

    public Object remove(PreferenceKey key) {
        // The check comes first, so a frozen map is never changed; removing an absent key returns
        // null.
        checkNotFrozen();
        return preferencesMap.remove(key);
    }

    public void checkNotFrozen() {
        if (frozen) {
            throw new IllegalStateException("Frozen preferences can not be changed.");
        }
    }
}
