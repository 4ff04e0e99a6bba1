/*
 * Dagger factory for BrandsInMemoryDataSource, which takes no dependencies. create() always
 * returns the one shared factory from InstanceHolder, while each get() builds a new data source.
 */
package zendesk.guidekit.android.internal.data;

import dagger.internal.Factory;

public final class BrandsInMemoryDataSource_Factory implements Factory<BrandsInMemoryDataSource> {
  @Override
  public BrandsInMemoryDataSource get() {
    return newInstance();
  }

  public static BrandsInMemoryDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BrandsInMemoryDataSource newInstance() {
    return new BrandsInMemoryDataSource();
  }

  /**
   * The holder's static field is initialized when the class is first used, on the first create()
   * call.
   */
  private abstract static class InstanceHolder {
    static final BrandsInMemoryDataSource_Factory INSTANCE = new BrandsInMemoryDataSource_Factory();
  }
}
