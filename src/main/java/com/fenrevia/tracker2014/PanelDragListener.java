/*
 * Touch handler for dragging the detail panel or its arrow up and down. ACTION_DOWN records the
 * raw pointer position and clears ListActivity.scrolling. ACTION_MOVE turns the vertical delta
 * into a new panel top through ListActivity.setPanelHeight once a drag has started. ACTION_UP
 * either hands off to the activity's scroll task after a drag or, for a tap on the arrow, starts a
 * panel animation. The lastX, lastY, consumed and dragging fields carry state from one event to
 * the next.
 */
package com.fenrevia.tracker2014;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class PanelDragListener
      implements View.OnTouchListener
{
   private ListActivity activity;
   private int          lastX, lastY;
   /**
    * consumed is what onTouch returns; dragging marks that a move past the threshold has begun.
    */
   private boolean      consumed, dragging;

   PanelDragListener(ListActivity activity)
   {
      this.activity = activity;
      lastX = 0;
      lastY = 0;
      consumed = false;
      dragging = false;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event)
   {
      int currentX, currentY, dy, top;

      // The panel's current top margin is the base that each move delta is added to.
      top = ListActivity.detailPanelParams.topMargin;

      switch (event.getActionMasked())
      {
         case MotionEvent.ACTION_DOWN:
            {
               ListActivity.scrolling = false;
               lastX = (int)event.getRawX();
               lastY = (int)event.getRawY();
               // Returning true from ACTION_DOWN lets this view receive the move and up events
               // that follow.
               consumed = true;
               break;
            }
         case MotionEvent.ACTION_UP:
            {
               // After a drag, any pending scroll task is replaced with a single run 25 ms later.
               if (dragging)
               {
                  ListActivity.scrolling = true;
                  if (ListActivity.scrollHandler != null
                        && activity.scrollTask != null)
                  {
                     ListActivity.scrollHandler
                           .removeCallbacks(activity.scrollTask);
                  }
                  ListActivity.scrollHandler.postDelayed(activity.scrollTask,
                        25);
                  consumed = dragging;
                  dragging = false;
               }
               else
               {
                  if (view.getId() == R.id.arrow_view)
                  {
                     RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view
                           .getLayoutParams();
                     // A tap on the arrow chooses by its bottom margin: below 20 starts the panel
                     // animation, above detailOffsetTop minus 20 starts the arrow animation, and
                     // any value in between does nothing.
                     if (params.bottomMargin < 20)
                     {
                        ListActivity.startPanelAnimation();
                     }
                     else if (params.bottomMargin > ListActivity.detailOffsetTop - 20)
                     {
                        ListActivity.startPanelArrowAnimation();
                     }
                  }
               }

               break;
            }
         case MotionEvent.ACTION_MOVE:
            {
               currentX = (int)event.getRawX();
               currentY = (int)event.getRawY();
               dy = currentY - lastY;
               lastX = currentX;
               lastY = currentY;

               // Example: a move from y 500 to 503 (dy 3) is ignored before a drag starts, while
               // 500 to 506 (dy 6) starts one. After that, every delta counts.
               if (Math.abs(dy) > 4 || dragging)
               {
                  // scrollStep keeps the last delta, even when the range check below rejects the
                  // move.
                  ListActivity.scrollStep = dy;
                  // The new top must lie from detailOffsetTop up to but not including
                  // detailOffsetEnd. With top 400, dy -10 and detailOffsetTop 400, the move is
                  // dropped.
                  if (top + dy >= ListActivity.detailOffsetTop
                        && top + dy < ListActivity.detailOffsetEnd)
                  {
                     ListActivity.setPanelHeight(top + dy);
                  }
                  dragging = true;
               }
               break;
            }
      }
      return consumed;
   }
}
