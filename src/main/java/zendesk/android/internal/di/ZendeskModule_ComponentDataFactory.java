package zendesk.android.internal.di;

import x7.b_2;
import x7.d_2;

public final class ZendeskModule_ComponentDataFactory implements b_2 {
  private final ZendeskModule module;

  private ZendeskModule_ComponentDataFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Calls componentData() on the module each time, so its result is never kept here.
   */
  @Override
  public ZendeskComponentConfig get() {
    return componentData(module);
  }

  public static ZendeskModule_ComponentDataFactory create(ZendeskModule module) {
    return new ZendeskModule_ComponentDataFactory(module);
  }

  /**
   * The value from d_2.d must be a ZendeskComponentConfig, or the cast throws.
   */
  public static ZendeskComponentConfig componentData(ZendeskModule instance) {
    return (ZendeskComponentConfig) d_2.d(instance.componentData());
  }
}
