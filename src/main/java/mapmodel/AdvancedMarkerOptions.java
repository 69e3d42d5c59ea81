/*
 * A MarkerOptions subtype with no added state; only its class differs.
 */
package mapmodel;

public class AdvancedMarkerOptions extends MarkerOptions {
}
