/*
 * Pause and resume hooks, each handed a Callback to use.
 */
package app.permission;

import util.Callback;

public abstract interface ResumePauseListener
{
  public abstract void onPause(Callback callback);

  public abstract void onResume(Callback callback);
}
