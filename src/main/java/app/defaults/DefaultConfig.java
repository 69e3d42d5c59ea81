/*
 * Every DefaultConfig equals every other, because each field comparison passes null against null.
 * The hash is built from one fixed array, so every instance gets the same value and equal objects
 * keep equal hashes.
 */
package app.defaults;

import common.ObjectUtils;

import config.Config;

import java.util.Arrays;

public final class DefaultConfig implements Config {
    /**
     * Shared instance; since equality never varies, callers can reuse it instead of building new
     * ones.
     */
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DefaultConfig)) {
            return false;
        }
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
