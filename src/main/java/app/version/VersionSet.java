/*
 * Builds a space-separated "name/version" list once from a fixed set at construction. On each
 * request it appends whatever versions the registry holds at that moment. Reads of the registry's
 * set lock on that set, so registrations made after construction still show up.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class VersionSet {
    public final String versionString;
    public final Registry registry;

    public VersionSet(Set set, Registry registry) {
        this.versionString = joinVersions(set);
        this.registry = registry;
    }

    /**
     * Example: entries a/1.0 and b/2 give "a/1.0 b/2", with no trailing space. An empty set gives
     * an empty string, and the order follows the set's iterator.
     */
    public static String joinVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getVersionString() {
        Registry registry = this.registry;
        Set registered;
        synchronized ((HashSet) registry.versions) {
            // This view is only used for the emptiness test. Without any registered versions, the
            // fixed string is returned unchanged.
            registered = Collections.unmodifiableSet((HashSet) registry.versions);
        }
        if (registered.isEmpty()) {
            return this.versionString;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.versionString);
        // Separates the fixed part from the registered part, even when the fixed part is empty.
        sb.append(' ');
        Set current;
        synchronized ((HashSet) registry.versions) {
            // A copy, so joinVersions reads no set that another thread is adding to.
            current = new HashSet((HashSet) registry.versions);
        }
        sb.append(joinVersions(current));
        return sb.toString();
    }
}
