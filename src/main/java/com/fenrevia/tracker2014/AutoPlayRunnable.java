/*
 * Performs one playback step of the history track: it reschedules itself at the current speed,
 * advances the shared index unless already on the last point, and marks playback as running.
 */
package com.fenrevia.tracker2014;

final class AutoPlayRunnable
  implements Runnable
{
  AutoPlayRunnable(DetailHistoryFragment fragment)
  {
    this.owner = fragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void run()
  {
    // Posting again first keeps the loop alive on the last point too, where the index no longer
    // moves.
    DetailHistoryFragment.handler.postDelayed(this.owner.autoPlayTask, this.owner.speedIntervals[this.owner.speedIndex] * 1000);
    this.owner.tickCount += 1;
    if (DetailHistoryFragment.historyIndex < DetailHistoryFragment.validCount - 1)
    {
      DetailHistoryFragment.historyIndex += 1;
      this.owner.showCurrent();
    }
    this.owner.playState = 1;
  }
}
