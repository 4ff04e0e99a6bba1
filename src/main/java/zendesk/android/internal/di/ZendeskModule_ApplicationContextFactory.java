/*
 * Dagger factory that exposes the application Context held by a ZendeskModule. get() delegates to
 * the static applicationContext(), which asks the module on each call.
 */
package zendesk.android.internal.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZendeskModule_ApplicationContextFactory implements Factory<Context> {
  private final ZendeskModule module;

  private ZendeskModule_ApplicationContextFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here, so each get() calls the module's applicationContext() again.
   */
  @Override
  public Context get() {
    return applicationContext(module);
  }

  /**
   * Only stores the module; the module is not called until get().
   */
  public static ZendeskModule_ApplicationContextFactory create(ZendeskModule module) {
    return new ZendeskModule_ApplicationContextFactory(module);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides, so a null result throws.
   */
  public static Context applicationContext(ZendeskModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.applicationContext());
  }
}
