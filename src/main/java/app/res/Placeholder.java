/*
 * Holds a single static method that takes nothing and has no effect.
 */
package app.res;

public abstract class Placeholder
{
  public static void doNothing()
  {
  }
}
