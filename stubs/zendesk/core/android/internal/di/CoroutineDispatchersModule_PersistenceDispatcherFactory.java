// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.core.android.internal.di;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutineDispatchersModule_PersistenceDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final CoroutineDispatchersModule module;

  private CoroutineDispatchersModule_PersistenceDispatcherFactory(CoroutineDispatchersModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    // Returns the module's result unchecked; Dagger's factory throws on a null @Provides result.
    return module.persistenceDispatcher();
  }

  public static CoroutineDispatchersModule_PersistenceDispatcherFactory create(CoroutineDispatchersModule module) {
    return new CoroutineDispatchersModule_PersistenceDispatcherFactory(module);
  }
}
