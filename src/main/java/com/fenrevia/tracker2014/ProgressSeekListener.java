package com.fenrevia.tracker2014;

import android.widget.SeekBar;

/**
 * Jumps to a point only when the user lets go of the bar, not while dragging.
 */
final class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  ProgressSeekListener(DetailHistoryFragment paramDetailHistoryFragment)
  {
    this.owner = paramDetailHistoryFragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {}
  
  public final void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    // Skipped when no track is loaded, as there is no point to select.
    if (DetailHistoryFragment.validCount != 0) {
      this.owner.selectIndex(paramSeekBar.getProgress());
    }
  }
}
