/*
 * Small static helpers: a sleep that ignores any failure, a pick between a value and its default
 * when the value is null, and fire-and-forget runs on one shared thread pool.
 */
package com.valnonix.serv.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class CommUtils {

  /**
   * Twenty threads are shared by every asyncCall; tasks beyond that wait in the pool's unbounded
   * queue.
   */
  private static final Executor EXECUTOR = Executors.newFixedThreadPool(20);

  public static void sleep(long unit, TimeUnit timeUnit) {
    try {
      Thread.sleep(timeUnit.toMillis(unit));
    } catch (Exception ignore) { }
  }

  public static <T> T getOrDefault(T value, T defaultVal) {
    if (value == null) {
      return defaultVal;
    }
    return value;
  }

  public static void asyncCall(Runnable runnable) {
    EXECUTOR.execute(runnable);
  }
}
