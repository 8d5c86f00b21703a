package com.fenrevia.tracker2014;

// slides the detail panel toward its end position, decelerating each step
final class ScrollAnimationTask implements Runnable {
	private ListActivity activity;
	ScrollAnimationTask(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		// Stops when the scrolling flag is cleared; the task is not reposted, so the animation ends.
		if(!ListActivity.scrolling) return;
		
		// The step shrinks by 3% each frame, and the int cast truncates, e.g. 100 becomes 97 and
		// then 94. Once the step is small, truncation drives it to 0 and the loop ends.
		ListActivity.scrollStep = (int)(ListActivity.scrollStep * 0.97f);
		int step = ListActivity.scrollStep;
        int top = ListActivity.detailPanelParams.topMargin;
        // Clamps to detailOffsetTop or detailOffsetEnd and zeroes the step, so the panel never
        // overshoots either bound.
        if((top + step) <= ListActivity.detailOffsetTop){
            top = ListActivity.detailOffsetTop;
            step = 0;
            ListActivity.scrollStep = 0;
        }
		if((top + step) >= ListActivity.detailOffsetEnd){
			top = ListActivity.detailOffsetEnd;
            step = 0;
            ListActivity.scrollStep = 0;
		}
		top += step;
		ListActivity.setPanelHeight(top);
		// Reposts every 25 ms only while there is still movement.
		if (step != 0)      {
			ListActivity.scrollHandler.postDelayed(activity.scrollTask, 25);
		}
	}
}
