/*
 * Turns raw touch events into map gesture callbacks by combining Android's GestureDetector with
 * its own drag tracking. handleTouchEvent first offers each event to the GestureDetector, which
 * calls back into the listener methods here. Only events that the GestureDetector leaves unhandled
 * reach the drag logic. lastX and lastY hold the previous drag point and use 0,0 as the no-point
 * value; the down branch and onLongPress set them.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapGestureDetector implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	protected GestureDetector gestureDetector;
    protected GestureCallbacks callback;
    
    protected boolean panEnabled = false;
    protected boolean dragging = false;
    protected boolean moved = false;
    protected float lastX = 0f;
    protected float lastY = 0f;
    
    /**
     * doubleTapping stays set while the second tap of a double tap is in progress, and it keeps
     * onLongPress silent.
     */
    private boolean doubleTapping = false; 
	private boolean tapCandidate = false; 
	private int downX;
	private int downY;

	public MapGestureDetector(Context context, GestureCallbacks aCallback) {
		gestureDetector = new GestureDetector(context, this);
		callback = aCallback;
	}
	
	public void handleTouchEvent(MotionEvent event) {
		if (null != callback) {
			if (!gestureDetector.onTouchEvent(event)) {
				final int action = event.getAction();
				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = lastX = 0;
					dragging = true;
					panEnabled = true;
					break;
				case MotionEvent.ACTION_UP:
					callback.onTouchUp(event.getX(), event.getY());
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (dragging) {
				        // The first move after a down only stores its position, so no jump is
				        // reported from the 0,0 sentinel.
				        if (lastX == lastY && lastY == 0) {
				            lastX = event.getX();
				            lastY = event.getY();
				            break;
				        }
				        final float cx = event.getX();
				        final float cy = event.getY();
				        final float dx = cx - lastX;
				        final float dy = cy - lastY;
				        // Example: a previous point of (100, 200) and a move to (110, 190) give dx
				        // 10 and dy -10, so the call is onDrag(-10, 10, 100, 200).
				        callback.onDrag(-dx, -dy, lastX, lastY);
				        lastX = cx;
				        lastY = cy;
				        moved = true;
					}
				default:
					break;
				}
			}
		}
	}

	@Override public boolean onDoubleTap(MotionEvent event) { return true; }
	
	@Override public boolean onDoubleTapEvent(MotionEvent event) {
		boolean consumed = false;
		int x, y;
		
	    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	
            downX = (int) event.getX();
            downY = (int) event.getY();
            
            tapCandidate = true;
            doubleTapping = true;
            
            consumed = true;
            break;

        case MotionEvent.ACTION_MOVE:
        	
            x = (int) event.getX();
            y = (int) event.getY();
            // If GeometryUtils.contains rejects the point against the 10 by 10 box placed 5 pixels
            // up and left of the down point, the tap is cancelled, so the following up sends no
            // onDoubleTap.
            if (!ru.yandex.yandexmapkit.utils.GeometryUtils.contains(downX - 5, downY - 5, 10, 10, x, y)) {
                tapCandidate = false;
                doubleTapping = true;
            }
            break;

        case MotionEvent.ACTION_UP:
        	
        	if (tapCandidate) {
        		callback.onDoubleTap(event.getX(), event.getY());
        	}
        	
        	tapCandidate = false;
            doubleTapping = false;

            consumed = true;
            break;

        default:
            consumed = true;
            break;
	    }

		return consumed;
	}
	
	@Override public boolean onSingleTapConfirmed(MotionEvent event) { return false; }
	
	@Override public boolean onDown(MotionEvent event) {
		callback.onDown(event.getX(), event.getY());
		return false;
	}
	
	@Override public void onShowPress(MotionEvent event) {}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (null != callback) {
			float x = event.getX(); 
			float y = event.getY();
			callback.onSingleTap(x, y);
		}
		// Returning true marks the up as handled, so handleTouchEvent skips its own up branch for
		// a tap.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (null != callback) {
			callback.onFlingVelocity(velocityX, velocityY);
			// Returning true consumes the fling's up, so onTouchUp is sent here instead of from
			// handleTouchEvent.
			callback.onTouchUp(e2.getX(), e2.getY());
		}
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		if ((null != callback) && !doubleTapping) {
			if (panEnabled) {
				float x = event.getX(); 
				float y = event.getY();
				callback.onLongPress(x, y);
				// Seeding lastX and lastY with the press point makes the next move drag from that
				// point instead of only recording a start point.
				lastX = x;
				lastY = y;
			}
		}		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning false leaves move events unhandled, so handleTouchEvent does the dragging
		// itself.
		return false;
	}

}
