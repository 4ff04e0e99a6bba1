/*
 * Wraps the RevenueCat purchases SDK for Google Play billing and turns the customer's active
 * entitlements into unlocked app content. initialize must run first: it sets the lateinit context,
 * configures Purchases and loads the offerings, and every other member depends on both. Login,
 * purchase, restore and logout-then-sync results all go to applyCustomerInfo. That method rebuilds
 * the shared _appEntitlements set, updates the stored flags and the account and database locks in
 * syncFeatureAccess, and then publishes the set. Offerings are filtered and published through
 * LiveData. A failed fetch is retried through a main-looper Handler with a doubling delay.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.database.TheoryDatabase
import app.purchase.RewardTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseUser
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.customercenter.CustomerCenterListener
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.logOutWith
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.syncPurchasesWith
import progress.AccountInfo

/**
 * Manages all logic linked to RevenueCat and billing with the "Google Play" module.
 * **/
object BillingManager {

    /* AppContext */
    private lateinit var context: Application

    /* RevenueCat */
    private var analytics: FirebaseAnalytics? = null
    /**
     * Packages of every offering whose key contains "_combined", flattened into one list; it is
     * emptyList() from initialize until the first successful fetch.
     */
    private val _offerings = MutableLiveData<List<Package>>()
    /**
     * Receives a List<Entitlement> snapshot from applyCustomerInfo, although the declared type is
     * Any.
     */
    private val _entitlements =
        MutableLiveData<Any>()
    /**
     * Working set that each applyCustomerInfo clears and rebuilds. It is a set, so several active
     * keys that map to FUll (for example "car" and "lgv") add FUll only once.
     */
    private val _appEntitlements = mutableSetOf<Entitlement>()
    private val analyticManager by lazy { Analytics }

    /* Observables : Livedata of offerings & list of accessible end-products */
    val entitlements: LiveData<Any> = _entitlements
    val offerings: LiveData<List<Package>> = _offerings

    /* Define possible in-app card requested by RevenueCat configuration */
    enum class Entitlement {
        /**
         * fromEntitlement never returns FREE; only applyCustomerInfo adds it, as a baseline that
         * is always present.
         */
        FREE, FUll, CGI, NON_CGI;

        companion object {
            /**
             * Exact, case-sensitive match on the RevenueCat entitlement key: "moto" gives FUll,
             * "cgiVideos" gives CGI, and any other key gives null, which applyCustomerInfo drops.
             */
            fun fromEntitlement(entitlement: String): Entitlement? {
                return when (entitlement) {
                    "car",
                    "lgv",
                    "pcv",
                    "moto",
                    "adi" -> FUll
                    "nonCGIVideos" -> NON_CGI
                    "cgiVideos" -> CGI
                    else -> null
                }
            }
        }
    }

    /* ************************\
     *                          *
     *    Initialisation        *
     *                          *
    \************************* */

    fun initialize(context: Application) {
        // Stays null until this call, so the analytics?.logEvent calls elsewhere skip logging if
        // initialize has not run.
        analytics = FirebaseAnalytics.getInstance(context)
        // Read later by syncFeatureAccess and resetLocalState; since it is lateinit, those throw
        // if initialize has not been called.
        this.context = context

        // Default offering is empty
        _offerings.value = emptyList()

        // Initialise RevenueCat
        val configuration =
            PurchasesConfiguration.Builder(context, "YOUR_REVENUECAT_API_KEY")
                .build()
        Purchases.logLevel = LogLevel.DEBUG
        // Purchases.sharedInstance can only be used after configure, so every other method here
        // relies on this call.
        Purchases.configure(configuration)
        // Routes Customer Center custom actions to CustomerCenterHandler.
        Purchases.sharedInstance.customerCenterListener = CustomerCenterHandler()
        // Update local offerings
        fetchOfferings()
    }

    /**
     * The Firebase uid becomes the RevenueCat app user ID. On success the returned customer info
     * is applied; an error reaches onLogInError, which does nothing.
     */
    fun logIn(user: FirebaseUser) {
        Purchases.sharedInstance.logInWith(
            appUserID = user.uid,
            onError = ::onLogInError,
            onSuccess = ::onLogInSuccess
        )
    }

    /**
     * Triggers an 'Google Play Purchase' Visualisation.
     */
    fun purchase(
        activity: Activity,
        option: SubscriptionOption,
        subCallback: BillingManager.PurchaseListener,
    ) {
        // Builds the purchase for one specific subscription option; the adapter reports the
        // outcome to subCallback and then applies the new customer info.
        PurchaseParams.Builder(activity, option)
            .build()
            .let { Purchases.sharedInstance.purchase(it, PurchaseCallbackAdapter(subCallback)) }
    }

    fun logOut() {
        // The logout call is skipped while the current RevenueCat user is anonymous, so nothing
        // changes in that case.
        if (!Purchases.sharedInstance.isAnonymous) {
            Purchases.sharedInstance.logOutWith(
                onError = ::onLogOutError,
                onSuccess = ::onLogOutSuccess
            )
        }
    }

    /**
     * Restores the purchases of the current app user and applies the resulting customer info.
     */
    fun restorePurchases() {
        // Only a success callback is passed, so a failed restore leaves the entitlements as they
        // were.
        Purchases.sharedInstance.restorePurchasesWith(onSuccess = ::onRestoreSuccess)
    }

    /**
     * Fetches the product offerings and publishes the packages of the combined ones.
     */
    fun fetchOfferings() {
        // A success publishes the filtered packages; a failure schedules a retry through handler.
        Purchases.sharedInstance.getOfferingsWith(::onOfferingsError, ::onOfferingsLoaded)
    }

    /* ************************\
     *                          *
     *    CALLBACKS             *
     *                          *
    \************************* */

    private fun onSyncSuccess(customerInfo: CustomerInfo) {
        applyCustomerInfo(customerInfo)
    }

    private fun onSyncError(error: PurchasesError) {
    }

    private fun onLogInSuccess(customerInfo: CustomerInfo, created: Boolean) {
        applyCustomerInfo(customerInfo)
    }

    private fun onLogInError(error: PurchasesError) {
    }

    /**
     * The customer info returned by logout is not applied. Instead the store purchases are synced
     * and onSyncSuccess applies the info that comes back.
     */
    private fun onLogOutSuccess(customerInfo: CustomerInfo) {
        Purchases.sharedInstance.syncPurchasesWith(
            onError = ::onSyncError,
            onSuccess = ::onSyncSuccess
        )
    }

    private fun onLogOutError(error: PurchasesError) {
    }

    private fun onRestoreSuccess(customerInfo: CustomerInfo) {
        applyCustomerInfo(customerInfo)
    }

    private fun onOfferingsError(error: PurchasesError) {
        /* Use Handler to re-query the list of offerings in an incremental interval */
        requerisOffersDelay *= 2
        // The delay doubles before each send, so successive failures wait 2000, 4000, 8000 ms and
        // so on; only this line changes the delay. The empty Message only triggers the handler's
        // callback.
        handler.sendMessageDelayed(Message(), requerisOffersDelay)

        // Analytics
        analytics?.logEvent("offerings_error", Bundle().apply {
            putString("reason", error.message)
            // Tags the event with the store name next to the SDK's error message.
            putString("store", "play_store")
        })
    }

    private fun onOfferingsLoaded(offerings: Offerings) {
        // return only Offering list's offer whose identifier contains _combined
        _offerings.value = (offerings.all.filter {
            // Key match by substring: with offerings "car_combined" and "car", only the packages
            // of "car_combined" are kept, concatenated in the map's iteration order.
            it.key.contains(
                "_combined"
            )
        }.values.map { it.availablePackages }.flatten())
    }

    /* ************************\
     *                          *
     *    HANDLERS              *
     *                          *
    \************************* */

    /**
     * Extract received customerInfo to disable/enforce the app entitlement.
     * And updates the state of the corresponding live data accordingly.
     */
    private fun applyCustomerInfo(customerInfo: CustomerInfo) {
        // Clear
        _appEntitlements.clear()

        // Free by default
        _appEntitlements.add(Entitlement.FREE)

        // Map the active entitlements to app entitlements
        customerInfo.entitlements.active.keys.forEach {
            // Unknown keys map to null and are skipped, so only FUll, CGI and NON_CGI can be added
            // beside FREE.
            BillingManager.Entitlement.fromEntitlement(it)?.let { _appEntitlements.add(it) }
        }

        // Local locks and flags are updated before observers are notified, so observers see
        // entitlements that already match the unlocked content.
        syncFeatureAccess()

        // Publishes a copy, so observers are not affected when the next applyCustomerInfo clears
        // the set.
        _entitlements.value = _appEntitlements.toList()
    }

    /**
     * Syncs the locally unlocked features with the current entitlements.
     */
    private fun syncFeatureAccess() {
        val settings = AppSettingsStore(context)
        val accountInfos = AccountInfo.getInstance(context)
        val database = TheoryDatabase.getInstance(context)
        // CGI purchase
        if (_appEntitlements.contains(Entitlement.CGI) && !settings.isCgiEnabled()) {
            // Runs only when the stored flag is off and CGI is now held, so repeated applies with
            // the same entitlements change nothing.
            accountInfos.unlockCgiVideos()

            settings.setCgiEnabled(true)
        } else if (settings.isCgiEnabled() && !_appEntitlements.contains(Entitlement.CGI)) {
            // On losing CGI, account info is cleared and the videos are relocked before the flag
            // is turned off.
            accountInfos.clearCgi()
            accountInfos.lockCgiVideos()

            settings.setCgiEnabled(false)
        }

        // NON-CGI purchase
        if (_appEntitlements.contains(Entitlement.NON_CGI) && !settings.isNonCgiEnabled()) {
            // Same one-time transition rule as the CGI block, driven by the NON_CGI flag.
            accountInfos.unlockClipVideos()

            settings.setNonCgiEnabled(true)
        } else if (settings.isNonCgiEnabled() && !_appEntitlements.contains(Entitlement.NON_CGI)) {
            accountInfos.lockClipVideos()

            settings.setNonCgiEnabled(false)
        }

        // Full subscription purchase
        if (_appEntitlements.contains(Entitlement.FUll) && !settings.hasSubscription()) {
            // Unlocks all videos and all database categories at once when FUll first appears.
            accountInfos.unlockAllVideos()

            database.unlockAllCategories(true)

            // The flag is set last; if an earlier call throws, it stays false and the next apply
            // runs this block again.
            settings.setHasSubscription(true)

        } else if (settings.hasSubscription() && !_appEntitlements.contains(Entitlement.FUll)) {
            // Runs when the stored flag says subscribed but FUll is gone. The categories are
            // relocked and the unlockOneCategory calls run before RewardTracker grants pending
            // rewards, and the flag is cleared last.
            database.lockCategories(true)
            database.unlockOneCategory(true)
            database.unlockOneCategory(true)
            RewardTracker.grantPendingRewards(context)

            settings.setHasSubscription(false)
        }
    }

    /**
     * Clears the stored promo offer.
     */
    private fun resetLocalState() {
        // Called after each completed purchase, before the listener is notified.
        val settings = AppSettingsStore(context)
        settings.setAvailablePromoOffer(null)
    }

    /* ************************\
     *                          *
     *    Helper                *
     *                          *
    \************************* */

    private val handler = Handler(Looper.getMainLooper()) {
        // Any message re-runs fetchOfferings on the main thread. Returning true marks the message
        // as handled.
        fetchOfferings()
        true
    }

    /**
     * Incremental interval duration
     */
    private var requerisOffersDelay = 1000L

    /* ************************\
     *                          *
     *    NESTED CLASSES        *
     *                          *
    \************************* */

    interface PurchaseListener {
        fun onSuccess()
        fun onCancel()
        fun onError(message: String?)
    }

    /**
     * Turns RevenueCat's PurchaseCallback into the three PurchaseListener outcomes.
     */
    class PurchaseCallbackAdapter(private val listener: PurchaseListener) : PurchaseCallback {
        override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {

            // The purchase is logged before local state changes.
            analyticManager.logEvent(AnalyticsEvent.PurchaseMade)

            // Reset local state
            resetLocalState()

            // Notify success
            listener.onSuccess()
            // The listener's onSuccess runs before applyCustomerInfo, so at that moment the
            // entitlements and locks still show the state from before the purchase.
            applyCustomerInfo(customerInfo)
        }

        override fun onError(error: PurchasesError, userCancelled: Boolean) {
            // Cancellation is detected from the error code, not from userCancelled. Cancellations
            // skip the analytics event and call onCancel instead of onError.
            if (error.code != PurchasesErrorCode.PurchaseCancelledError) {
                // Analytics
                analytics?.logEvent("purchase_error", Bundle().apply {
                    putString("reason", error.message)
                })
                listener.onError(error.message)
            } else {
                listener.onCancel()
            }
        }
    }

    class CustomerCenterHandler : CustomerCenterListener {
        override fun onCustomActionSelected(
            actionIdentifier: String,
            customActionData: String?,
        ) {
            // Only the "contact_support" action is handled; any other identifier is ignored.
            if (actionIdentifier == "contact_support") {
                ZendeskHelper.showMessagingFromCurrent()
            }
        }
    }
}
