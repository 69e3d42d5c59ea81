package app.version;

import java.util.HashSet;

/**
 * Library versions registered at run time; callers add to the set while holding its lock.
 */
public final class Registry {
    public final HashSet versions = new HashSet();
}
