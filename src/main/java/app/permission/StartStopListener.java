/*
 * Start and stop hooks, each handed a Callback to use.
 */
package app.permission;

import util.Callback;

public abstract interface StartStopListener
{
  public abstract void onStart(Callback callback);

  public abstract void onStop(Callback callback);
}
