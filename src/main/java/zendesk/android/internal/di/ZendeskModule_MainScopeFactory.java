/*
 * Dagger factory that exposes the CoroutineScope from a ZendeskModule. get() forwards to the
 * static mainScope() on every call.
 */
package zendesk.android.internal.di;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZendeskModule_MainScopeFactory implements Factory<CoroutineScope> {
  private final ZendeskModule module;

  private ZendeskModule_MainScopeFactory(ZendeskModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return mainScope(module);
  }

  public static ZendeskModule_MainScopeFactory create(ZendeskModule module) {
    return new ZendeskModule_MainScopeFactory(module);
  }

  /**
   * Calls the module each time and passes the result through checkNotNullFromProvides, so a null
   * scope throws instead of being injected.
   */
  public static CoroutineScope mainScope(ZendeskModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.mainScope());
  }
}
