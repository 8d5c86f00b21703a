/*
 * Pauses history playback while the toggle is checked, and when unchecked schedules the next step
 * at the current speed.
 */
package com.fenrevia.tracker2014;

import android.widget.CompoundButton;

final class PlayToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  PlayToggleListener(DetailHistoryFragment fragment)
  {
    this.owner = fragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
    {
      this.owner.pauseAutoPlay();
      return;
    }
    this.owner.scheduleNext();
  }
}
