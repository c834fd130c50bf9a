/*
 * Engine and provider states; InternalPaused is a pause that the engine ends on its own timer.
 */
package location;

enum ProviderState {
	Stopped,
	Running,
	Paused,
	InternalPaused
}
