package com.zenrelix;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ZenreLixApp. It owns the root component (SingletonC), which is built on first use,
 * and fills the application's injected fields at the start of onCreate.
 */
public abstract class Hilt_ZenreLixApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerZenreLixApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ZenreLixApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Injection runs before Application.onCreate, so the subclass can use its fields right after
   * calling super.onCreate().
   */
  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // The cast holds because ZenreLixApp is the only subclass.
      ((ZenreLixApp_GeneratedInjector) generatedComponent()).injectZenreLixApp(UnsafeCasts.<ZenreLixApp>unsafeCast(this));
    }
  }
}
