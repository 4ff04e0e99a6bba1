// Stand-in for the Zendesk messaging SDK's help-centre brands data source: its factory only makes it.
package zendesk.guidekit.android.internal.data

class BrandsInMemoryDataSource
