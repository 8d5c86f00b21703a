/*
 * Receives the gestures that MapGestureDetector and its multi-touch subclass recognise, with
 * positions in view coordinates.
 */
package unnamed;

public interface GestureCallbacks {
	/**
	 * dx and dy arrive negated, as the previous position minus the current one.
	 */
	void onDrag(float dx, float dy, float lastX, float lastY);
	void onDown(float x, float y);
	void onPinchZoom(float x, float y, float scale);
	void onSingleTap(float x, float y);
	void onDoubleTap(float x, float y);
	void onDoubleTapZoom(float x, float y);
	void onLongPress(float x, float y);
	void onFlingVelocity(float x, float y);
	void onTouchUp(float x, float y);
	void onReset();
	void onPinchStart(float x, float y);
}
