/*
 * Click handler that moves the owning fragment's playback to the next speed step.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class SpeedClickListener
  implements View.OnClickListener
{
  SpeedClickListener(DetailHistoryFragment fragment)
  {
    this.owner = fragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onClick(View v)
  {
    this.owner.cycleSpeed();
  }
}
