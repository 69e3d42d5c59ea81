/*
 * Binder interface type for tile overlay delegates; it adds no methods.
 */
package mapbinder;

import android.os.IInterface;

public interface TileOverlayDelegate extends IInterface {
}
