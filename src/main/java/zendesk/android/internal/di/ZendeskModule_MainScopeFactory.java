package zendesk.android.internal.di;

import e8.N_2;

import x7.b_2;
import x7.d_2;

public final class ZendeskModule_MainScopeFactory implements b_2 {
  private final ZendeskModule module;

  private ZendeskModule_MainScopeFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Delegates to the module on every call. No scope object is kept by this factory.
   */
  @Override
  public N_2 get() {
    return mainScope(module);
  }

  public static ZendeskModule_MainScopeFactory create(ZendeskModule module) {
    return new ZendeskModule_MainScopeFactory(module);
  }

  public static N_2 mainScope(ZendeskModule instance) {
    return (N_2) d_2.d(instance.mainScope());
  }
}
