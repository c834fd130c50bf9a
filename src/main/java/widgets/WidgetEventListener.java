/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package widgets;

public interface WidgetEventListener {
}
