/*
 * Base activity whose subclasses receive the loaded app list through setAppList, which
 * AppListLoadTask calls on the main thread.
 */
package app.res;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
{
  public BaseActivity()
  {
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public abstract void setAppList(List listAppEntry);
}
