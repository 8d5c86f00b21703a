/*
 * Adds two-finger pinch zoom and a two-finger tap zoom to the map gesture detector. Every event
 * refreshes the pointer counts, and while two pointers are down it also refreshes their
 * coordinates before the GestureDetector and this class's own switch run. A pinch starts when the
 * second pointer goes down and reports a scale against the starting span on each move. When one
 * finger lifts, the gesture falls back to dragging.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public final class MultiTouchGestureDetector extends MapGestureDetector {
	
	private float pinchX0;
	private float pinchY0;
	private float pinchX1;
	private float pinchY1;
	private float pinchStartSpan;
	private int pointerCount;
	private int maxPointerCount;
	private boolean isPinching = false;
	private boolean isPinchSettling = false;
	private long pinchStartTime;
	
	public MultiTouchGestureDetector(Context context, GestureCallbacks aCallback) {
		super(context, aCallback);
	}

	@Override
	public final void handleTouchEvent(MotionEvent event) {
		pointerCount = event.getPointerCount();
		
		// maxPointerCount is the largest pointer count seen in the current gesture, and it drops
		// back to 1 on the final up.
		if (pointerCount > maxPointerCount) {
			maxPointerCount = pointerCount;
		}
		
		if ((maxPointerCount >= 2) && (pointerCount == 2)) {
			pinchX0 = event.getX(0);
			pinchY0 = event.getY(0);
			pinchX1 = event.getX(1);
			pinchY1 = event.getY(1);
		}
		
		if (null != callback) {
			if (!gestureDetector.onTouchEvent(event)) {
				final int action = event.getAction();
				
				// Masking strips the pointer index, so secondary pointer down and up events match
				// their cases.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lastY = lastX = 0;
					dragging = true;
					isPinching = false;
					panEnabled = true;
					break;
	
				// A count of 2 here means one of two fingers is lifting, so dragging restarts from
				// a fresh point and onReset is sent.
				case MotionEvent.ACTION_POINTER_UP:
					if (pointerCount == 2) {
						isPinching = false;
						dragging = true;
						lastY = lastX = 0;
						callback.onReset();
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					if (pointerCount == 2) {
						float pinchDeltaX = pinchX0 - pinchX1;
						float pinchDeltaY = pinchY0 - pinchY1;
						pinchStartSpan = (float) Math.sqrt((pinchDeltaX * pinchDeltaX) + (pinchDeltaY * pinchDeltaY));
						// A zero span, with both fingers at one point, is replaced by 1 so that
						// the scale division below never divides by zero.
						if (pinchStartSpan == 0) {
							pinchStartSpan = 1.0f;
						}
						// Example: fingers at (0, 0) and (30, 40) give a span of 50 and a center
						// of (15, 20); a later span of 100 yields a scale of 2.
						float pinchCenterX = (pinchX0 + pinchX1) / 2.0f;
						float pinchCenterY = (pinchY0 + pinchY1) / 2.0f;
						callback.onPinchStart(pinchCenterX, pinchCenterY);
						isPinching = true;

						dragging = false;
						panEnabled = false;
						
						pinchStartTime = System.currentTimeMillis();
						isPinchSettling = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isPinching) {
						float pinchDeltaX = pinchX0 - pinchX1;
						float pinchDeltaY = pinchY0 - pinchY1;
						float span = (float) Math.sqrt((pinchDeltaX * pinchDeltaX) + (pinchDeltaY * pinchDeltaY));
						float pinchCenterX = (pinchX0 + pinchX1) / 2.0f;
						float pinchCenterY = (pinchY0 + pinchY1) / 2.0f;
						
						float scale = span / pinchStartSpan;
						callback.onPinchZoom(pinchCenterX, pinchCenterY, scale);
						moved = false;
						// isPinchSettling clears only on a pinch move made more than 250 ms after
						// the second finger went down.
						if (System.currentTimeMillis() - pinchStartTime > 250) {
							isPinchSettling = false;
						}
					} else if (dragging) {
				        if (lastX == lastY && lastY == 0) {
				            lastX = event.getX();
				            lastY = event.getY();
				            break;
				        }
				        float cx = event.getX();
				        float cy = event.getY();
				        float dx = cx - lastX;
				        float dy = cy - lastY;
				        callback.onDrag(-dx, -dy, lastX, lastY);
				        lastX = cx;
				        lastY = cy;
				        moved = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					callback.onTouchUp(event.getX(), event.getY());
					dragging = false;
					maxPointerCount = 1;
					break;
				default:
					break;
				}
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				maxPointerCount = 1;
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// Drags set moved and pinch moves clear it, so a fling that follows a pinch is swallowed.
		if (moved) {
			return super.onFling(e1, e2, vX, vY);
		} else {
			return true;
		}
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if (null != callback) {
			// When two fingers lift while isPinchSettling is still set, the gesture counts as a
			// tap that zooms at their midpoint. A single tap is sent only for gestures that never
			// had a second pointer.
			if ((maxPointerCount == 2) && (pointerCount == 1) && isPinchSettling) {
				maxPointerCount = 1;
				float x = (pinchX0 + pinchX1) / 2.0f;
				float y = (pinchY0 + pinchY1) / 2.0f;
				callback.onDoubleTapZoom(x, y);
			} else {
				if (maxPointerCount == 1) {
					float x = event.getX(); 
					float y = event.getY();
					callback.onSingleTap(x, y);
				}
			}
		}
		
		return true; // Touch event has been consumed
	}

}
