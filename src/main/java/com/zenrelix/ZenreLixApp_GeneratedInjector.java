/*
 * Declares the one method that injects dependencies into a ZenreLixApp instance.
 */
package com.zenrelix;

public interface ZenreLixApp_GeneratedInjector {
  void injectZenreLixApp(ZenreLixApp zenreLixApp);
}
