package com.fenrevia.tracker2014;

import android.widget.CompoundButton;

/**
 * Checked means paused: checking stops auto-play, unchecking schedules the next step.
 */
final class PlayToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  PlayToggleListener(DetailHistoryFragment paramDetailHistoryFragment)
  {
    this.owner = paramDetailHistoryFragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.owner.pauseAutoPlay();
      return;
    }
    this.owner.scheduleNext();
  }
}
