// Stand-in for the Zendesk messaging SDK's help-centre brands REST API: its module only creates it.
package zendesk.guidekit.android.internal.rest

interface BrandsApi
