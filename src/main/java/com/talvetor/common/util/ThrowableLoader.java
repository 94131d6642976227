package com.talvetor.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Loader that return actual data as well as indicates whether exception
 * occurred during loading
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D>
{

  final private static String TAG = "ThrowableLoader";

  private final D             data;

  private Exception           exception;

  public ThrowableLoader(Context context, D data)
  {
    super(context);
    this.data = data;
  }

  /**
   * Never throws; on failure it records the exception and returns the fallback data given to the
   * constructor.
   */
  @Override
  public D loadInBackground()
  {
    // Clear the previous run's exception so a successful reload does not report an old error.
    exception = null;
    try
    {
      return loadData();
    }
    catch (Exception e)
    {
      exception = e;
      Log.d(TAG, "Exception loading data", exception);
      return data;
    }
  }

  /**
   * Get exception that occurred during load
   * 
   * @return exception
   */
  public Exception getException()
  {
    return exception;
  }

  /**
   * Clear the exception that occurred during load
   * 
   * @return exception
   */
  public Exception clearException()
  {
    // Returns the stored exception and resets it, so each failure is reported only once.
    Exception throwable = exception;
    exception = null;
    return throwable;
  }

  /**
   * Load data
   * 
   * @return data
   * @throws Exception
   */
  public abstract D loadData() throws Exception;

}
