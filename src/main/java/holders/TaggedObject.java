package holders;

import android.os.Bundle;

/**
 * A tagged value; for a message it holds the message data, a Bundle of strings.
 */
public final class TaggedObject {
    public final int tag;
    public final Object value;

    public TaggedObject(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    public String getString(String key) {
        return ((Bundle) value).getString(key);
    }

    /**
     * True for "1" or "true", in any case.
     */
    public boolean getBoolean(String key) {
        String text = getString(key);
        return "1".equals(text) || Boolean.parseBoolean(text);
    }
}
