/*
 * Dagger factory that exposes the ProcessLifecycleEventObserver from a ZendeskModule. create()
 * only stores the module. Each get() forwards to the static
 * provideProcessLifecycleEventObserver(), which calls the module anew, so whether callers share
 * one observer depends on the module's method.
 */
package zendesk.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver;

public final class ZendeskModule_ProvideProcessLifecycleEventObserverFactory implements Factory<ProcessLifecycleEventObserver> {
  private final ZendeskModule module;

  private ZendeskModule_ProvideProcessLifecycleEventObserverFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Holds no cache; the module is called again on each get().
   */
  @Override
  public ProcessLifecycleEventObserver get() {
    return provideProcessLifecycleEventObserver(module);
  }

  /**
   * Only stores the module, so the observer is not produced until get() is called.
   */
  public static ZendeskModule_ProvideProcessLifecycleEventObserverFactory create(
      ZendeskModule module) {
    return new ZendeskModule_ProvideProcessLifecycleEventObserverFactory(module);
  }

  /**
   * The module's observer passes through Preconditions.checkNotNullFromProvides, so a null observer
   * throws.
   */
  public static ProcessLifecycleEventObserver provideProcessLifecycleEventObserver(
      ZendeskModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideProcessLifecycleEventObserver());
  }
}
