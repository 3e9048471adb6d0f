/*
 * Supplies the premium paywall content and connects the base buy-wall screen to Google Play
 * billing. The product IDs from PremiumSubscriptionType feed observeSubscriptionState, which
 * merges the weekly and yearly subscription streams into one SubscriptionState. startPurchase logs
 * an analytics event and launches the purchase intent. The billing calls reach the service by
 * casting the host activity, so they need the fragment attached to an AdActivity. Taps on the
 * cancel button are passed to every callback in cancelListeners.
 */
package fi.jalriria

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.firebase.analytics.FirebaseAnalytics
import fi.jalriria.ads.AdActivity
import fi.jalriria.buywall.R
import fi.jalriria.intents.IntentFactoryProvider
import fi.jalriria.play_iap.GooglePlayShopIAPInterface

class BuyWallFragment : fi.jalriria.buywall.BuyWallFragment() {
  /**
   * Resource IDs for the hero image, title and perk rows, plus the two product IDs that are
   * observed and purchased.
   */
  object PremiumSubscriptionType : BuyWallContent {
    override val heroImage: Int
      get() = fi.jalriria.play_iap.R.drawable.minecraft_hero

    /**
     * Each pair maps a drawable resource to a string resource for one perk row.
     */
    override val perks: List<Pair<Int, Int>>
      get() = listOf(
        fi.jalriria.play_iap.R.drawable.ic_dice_multiple to fi.jalriria.play_iap.R.string.access_to_all_features,
        fi.jalriria.play_iap.R.drawable.ic_hanger to fi.jalriria.play_iap.R.string.access_to_all_clothes
    )

    override val title: Int
      get() = fi.jalriria.play_iap.R.string.go_premium_and_remove_ads

    override val yearlyProductId: String
      get() = "premium_yearly"

    override val weeklyProductId: String
      get() = "premium_weekly"
  }

  override val buyWallContent: BuyWallContent
    get() = PremiumSubscriptionType

  companion object FACTORY {
    fun create() = BuyWallFragment()
  }

  private var viewCache: MutableMap<Any, Any>? = null
  /**
   * Callers add callbacks here. On each cancel tap they all run in insertion order, and this class
   * never removes them.
   */
  val cancelListeners = mutableListOf<() -> Unit>()

  override fun observeSkuDetails(sku: String): LiveData<SkuDetails> {
    // The `as` casts throw if the activity is missing, is not an AdActivity, or has a different
    // billing service type.
    val playShop = (activity as AdActivity).adApplication.billingService as GooglePlayShopIAPInterface
    return playShop.observeSkuDetails(sku)
  }

  override fun observeSubscriptionState(subscriptionTypeDetails: BuyWallContent): LiveData<SubscriptionState> {
    val playShop = (activity as AdActivity).adApplication.billingService as GooglePlayShopIAPInterface

    val subscriptionState = MediatorLiveData<SubscriptionState>()

    // Null means that source has not emitted yet. Once it emits, the wrapper holds the emitted
    // transaction, which may itself be null.
    var weeklyTransactionDetails: Optional<TransactionDetails>? = null
    var yearlyTransactionDetails: Optional<TransactionDetails>? = null

    fun updateSubscribed() {
      val nWeeklySubbed = weeklyTransactionDetails?.let { it.value != null }
      val nYearlySubbed = yearlyTransactionDetails?.let { it.value != null }

      // Weekly emits a transaction while yearly is still silent: SUBSCRIBED at once. Weekly emits
      // null while yearly is silent: LOADING. Both emit null: NOT_SUBSCRIBED.
      if (nWeeklySubbed == true) {
        subscriptionState.value = SubscriptionState.SUBSCRIBED
      } else if (nYearlySubbed == true) {
        subscriptionState.value = SubscriptionState.SUBSCRIBED
      } else if (nYearlySubbed != null && nWeeklySubbed != null) {
        subscriptionState.value = SubscriptionState.NOT_SUBSCRIBED
      } else {
        subscriptionState.value = SubscriptionState.LOADING
      }
    }
    // Each callback stores its source's latest value and then recomputes the merged state. The
    // sources are observed only while the result has active observers.
    subscriptionState.addSource(playShop.observeSubscription(subscriptionTypeDetails.weeklyProductId)) {
      weeklyTransactionDetails = Optional(it)
      Log.d("BuyWall", "weeklyTransactionDetails updated to $it")
      updateSubscribed()
    }
    subscriptionState.addSource(playShop.observeSubscription(subscriptionTypeDetails.yearlyProductId)) {
      yearlyTransactionDetails = Optional(it)
      Log.d("BuyWall", "yearlyTransactionDetails updated to $it")
      updateSubscribed()
    }
    return subscriptionState
  }

  override val termsOfServiceUrl: String
    get() = "https://app-publisher.example/terms_and_conditions.html"
  override val privacyPolicyUrl: String
    get() = "https://app-publisher.example/privacy_policy.html"

  /**
   * Does nothing when the fragment is detached and activity is null.
   */
  override fun startPurchase(productId: String) {
    activity?.let { activity ->
      FirebaseAnalytics.getInstance(activity).logEvent("paywall_subscribe", Bundle())
      startActivity(
          IntentFactoryProvider.getFactory().createPurchaseIntent(activity,
              productId))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    refreshPurchases()
  }

  override fun refreshPurchases() {
    viewCache?.clear()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // If the inflated layout has no cancel view, no click handler is set.
    return super.onCreateView(inflater, container, savedInstanceState)?.also { view ->
      view.findViewById<View>(R.id.cancel)?.let { button ->
        button.setOnClickListener {
          cancelListeners.forEach { it() }
        }
      }
    }
  }
}
