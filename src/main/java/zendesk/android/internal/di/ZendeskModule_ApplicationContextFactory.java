package zendesk.android.internal.di;

import android.content.Context;

import x7.b_2;
import x7.d_2;

public final class ZendeskModule_ApplicationContextFactory implements b_2 {
  private final ZendeskModule module;

  private ZendeskModule_ApplicationContextFactory(ZendeskModule module) {
    this.module = module;
  }

  /**
   * Calls the module method again on every get(). The factory keeps no value between calls.
   */
  @Override
  public Context get() {
    return applicationContext(module);
  }

  public static ZendeskModule_ApplicationContextFactory create(ZendeskModule module) {
    return new ZendeskModule_ApplicationContextFactory(module);
  }

  /**
   * The module's result goes through d_2.d before the cast to Context.
   */
  public static Context applicationContext(ZendeskModule instance) {
    return (Context) d_2.d(instance.applicationContext());
  }
}
