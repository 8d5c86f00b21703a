/*
 * Jumps history playback to the point where the user lets go of the seek bar; moving the bar does
 * nothing until release.
 */
package com.fenrevia.tracker2014;

import android.widget.SeekBar;

final class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  ProgressSeekListener(DetailHistoryFragment fragment)
  {
    this.owner = fragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
  
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    // With no track loaded, validCount is 0 and the release is ignored.
    if (DetailHistoryFragment.validCount != 0) {
      this.owner.selectIndex(seekBar.getProgress());
    }
  }
}
