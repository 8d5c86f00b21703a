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
		
        int bottomHeight = 0;
		// The step shrinks by 3% each frame, and the int cast truncates, e.g. 100 becomes 97 and
		// then 94. Once the step is small, truncation drives it to 0 and the loop ends.
		ListActivity.scrollStep = (int)(ListActivity.scrollStep * 0.97f);
		int rri = ListActivity.scrollStep;
        int lm = ListActivity.detailPanelParams.leftMargin;
        int tm = ListActivity.detailPanelParams.topMargin;
        int rm = ListActivity.detailPanelParams.rightMargin;
        int bm = ListActivity.detailPanelParams.bottomMargin;
        // Clamps to detailOffsetTop or detailOffsetEnd and zeroes the step, so the panel never
        // overshoots either bound.
        if((tm + rri) <= ListActivity.detailOffsetTop){
            tm = ListActivity.detailOffsetTop;
            rri = 0;
            bottomHeight = ListActivity.detailOffsetTop;
            ListActivity.scrollStep = 0;
        }
		if((tm + rri) >= ListActivity.detailOffsetEnd){
			tm = ListActivity.detailOffsetEnd;
            bottomHeight = ListActivity.detailOffsetEnd;
            rri = 0;
            ListActivity.scrollStep = 0;
		}
		tm += rri;
		ListActivity.setPanelHeight(tm);
		// Reposts every 25 ms only while there is still movement.
		if (rri != 0)      {
			ListActivity.scrollHandler.postDelayed(activity.scrollTask, 25);
		}
	}
}
