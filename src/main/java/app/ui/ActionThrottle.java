package app.ui;

import android.os.SystemClock;

import java.util.Hashtable;

/**
 * Per-action rate check keyed by action id, using the elapsed-realtime clock so wall-clock changes
 * do not affect it.
 */
public final class ActionThrottle
{
  // Private Members

  // This allows us to throttle unwanted repeated actions by comparing the
  // recorded last ticks value of an action against the current ticks value.
  static Hashtable<String, Long> lastCallTimes;

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  /**
   * This method determines whether a certain amount of time has elapsed for a transient
   * action.  An action without a recorded call time is always allowed.
   *
   * @param actionId The unique ID for a set of actions.  By giving separate actions separate IDs,
   *                 this gives us the power to determine which actions have been called
   *                 recently.
   *
   * @param timeRestriction The number of elapsed milliseconds that must have passed to allow new
   *                        requests for the specified data.
   *
   * @return If the last recorded call for this unique action was made before the time restriction,
   *         true is returned enabling the action to complete and false is returned otherwise.
   */
  public static boolean isIntervalElapsed(String actionId, Long timeRestriction)
  {
    // Lazy initialize the query history if necessary
    if (lastCallTimes == null)
    {
      // Created on first use; Hashtable synchronizes each operation, but the null check and
      // creation together are not atomic.
      lastCallTimes = new Hashtable<String, Long>();
    }

    // Ignore repeated calls
    boolean intervalElapsed = false;
    // An id with no stored time always passes.
    if (!lastCallTimes.containsKey(actionId))
    {
      // Always return success when no call time is recorded
      intervalElapsed = true;
    }
    else
    {
      // Compare the current time with the last time the data was queried
      Long lastCallTime = lastCallTimes.get(actionId);

      // Elapsed realtime counts milliseconds since boot, including sleep, so it never goes
      // backwards.
      Long currentTicks = SystemClock.elapsedRealtime();
      Long elapsedTime = currentTicks - lastCallTime;
      // The limit is inclusive: with a stored time of 1000 ms and a limit of 500, a call at 1500
      // ms passes. A null limit would fail on unboxing.
      if (elapsedTime >= timeRestriction)
      {
        // Enough time has passed for a new query
        intervalElapsed = true;
      }
    }

    // Record the call that is let through, so repeats within the time restriction are refused
    if (intervalElapsed)
    {
      lastCallTimes.put(actionId, SystemClock.elapsedRealtime());
    }

    // Mark whether enough time has elapsed for the request
    return intervalElapsed;
  }
}
