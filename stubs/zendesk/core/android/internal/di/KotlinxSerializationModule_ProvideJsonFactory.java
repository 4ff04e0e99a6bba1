// Stand-in for the Zendesk messaging SDK's Dagger factory.
package zendesk.core.android.internal.di;

import dagger.internal.Factory;
import kotlinx.serialization.json.Json;

public final class KotlinxSerializationModule_ProvideJsonFactory implements Factory<Json> {

  private KotlinxSerializationModule_ProvideJsonFactory() {
  }

  @Override
  public Json get() {
    return KotlinxSerializationModule.INSTANCE.provideJson();
  }

  public static KotlinxSerializationModule_ProvideJsonFactory create() {
    // Makes a new factory on each call, where Dagger's returns one shared instance.
    return new KotlinxSerializationModule_ProvideJsonFactory();
  }
}
