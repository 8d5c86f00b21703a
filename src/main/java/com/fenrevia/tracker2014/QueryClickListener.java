/*
 * Date button handler that starts a history query for the picked date through the owning fragment.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class QueryClickListener
  implements View.OnClickListener
{
  QueryClickListener(DetailHistoryFragment fragment)
  {
    this.owner = fragment;
  }
  
  private DetailHistoryFragment owner;
  
  public final void onClick(View v)
  {
    DetailHistoryFragment.queryHistory(this.owner);
  }
}
