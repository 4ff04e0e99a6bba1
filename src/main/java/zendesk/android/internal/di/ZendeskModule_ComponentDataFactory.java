/*
 * Dagger factory that exposes the ZendeskComponentConfig held by a ZendeskModule. get() delegates
 * to the static componentData(), which asks the module again on each call.
 */
package zendesk.android.internal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZendeskModule_ComponentDataFactory implements Factory<ZendeskComponentConfig> {
  private final ZendeskModule module;

  private ZendeskModule_ComponentDataFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Returns whatever the module reports at call time; this factory keeps no copy.
   */
  @Override
  public ZendeskComponentConfig get() {
    return componentData(module);
  }

  /**
   * Only stores the module; nothing is read from it here.
   */
  public static ZendeskModule_ComponentDataFactory create(ZendeskModule module) {
    return new ZendeskModule_ComponentDataFactory(module);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides, so a null result throws.
   */
  public static ZendeskComponentConfig componentData(ZendeskModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.componentData());
  }
}
