package com.fenrevia.tracker2014;

import android.view.View;

/**
 * Starts a history query for the date in the picker.
 */
final class QueryClickListener
  implements View.OnClickListener
{
  QueryClickListener(DetailHistoryFragment paramDetailHistoryFragment)
  {
    this.owner = paramDetailHistoryFragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onClick(View paramView)
  {
    DetailHistoryFragment.queryHistory(this.owner);
  }
}
