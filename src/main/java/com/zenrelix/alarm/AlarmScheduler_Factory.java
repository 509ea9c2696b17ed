/*
 * Creates AlarmScheduler objects for Dagger from a Context provider and a Clock provider. The get
 * method resolves both providers and passes the results to newInstance, which calls the
 * constructor.
 */
package com.zenrelix.alarm;

import android.content.Context;

import dagger.internal.Factory;

import java.time.Clock;

import javax.inject.Provider;

public final class AlarmScheduler_Factory implements Factory<AlarmScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  public AlarmScheduler_Factory(Provider<Context> contextProvider, Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AlarmScheduler get() {
    // Builds a new AlarmScheduler on every call, and nothing here keeps an earlier instance.
    return newInstance(contextProvider.get(), clockProvider.get());
  }

  public static AlarmScheduler_Factory create(Provider<Context> contextProvider,
      Provider<Clock> clockProvider) {
    return new AlarmScheduler_Factory(contextProvider, clockProvider);
  }

  public static AlarmScheduler newInstance(Context context, Clock clock) {
    return new AlarmScheduler(context, clock);
  }
}
