// Stand-in for the Zendesk messaging SDK's rendering of InformationBannerView.
package zendesk.ui.android.conversations.informationbanner

data class InformationBannerRendering(val state: InformationBannerState = InformationBannerState())
