/*
 * Implements an abstract subscription paywall screen. Subclasses supply the content, the product
 * ids, the LiveData for SKU details and subscription state, and the purchase and refresh hooks.
 * The fragment inflates the layout and shows the hero image and perks. It then waits until both
 * the weekly and yearly SkuDetails have arrived before it fills a fixed two-row options list and
 * hides the loading overlay. Each selection change, including the ones fired while setting up,
 * rebuilds the proceed description and the disclaimer and rebinds the proceed button to buy the
 * selected product. A SUBSCRIBED state pops this fragment off the back stack, and tearing down the
 * view calls refreshPurchases.
 */
package fi.jalriria.buywall

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anjlab.android.iab.v3.SkuDetails

abstract class BuyWallFragment : Fragment() {

    /**
     * Assigned in onCreateView before any selection callback can fire; updateSelectedOption reads
     * views through it, so it must not run before the view exists.
     */
    lateinit var root: ViewGroup
    lateinit var subscriptionOptionsAdapter: SubscriptionOptionsAdapter

    abstract val buyWallContent: BuyWallContent
    abstract fun observeSubscriptionState(buyWallContent: BuyWallContent): LiveData<SubscriptionState>?
    abstract val privacyPolicyUrl: String
    abstract val termsOfServiceUrl: String
    abstract fun observeSkuDetails(productId: String): LiveData<SkuDetails>?
    abstract fun startPurchase(productId: String)
    abstract fun refreshPurchases()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observed with the fragment itself as lifecycle owner, so this lasts until the fragment
        // is destroyed rather than only its view. A null LiveData means the state is never
        // watched.
        observeSubscriptionState(buyWallContent)?.observe(this, Observer {
            if (it == SubscriptionState.SUBSCRIBED) {
                // remove ourselves from back stack
                activity?.supportFragmentManager?.popBackStack()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_buy_wall, container, false) as ViewGroup
        this.root = root
        root.findViewById<View>(R.id.cancel).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        val content: BuyWallContent = buyWallContent
        root.findViewById<ImageView>(R.id.hero).setImageResource(content.heroImage)
        root.findViewById<TextView>(R.id.perks_title).setText(content.title)
        with(root.findViewById<RecyclerView>(R.id.perks)) {
            adapter = PerksAdapter(content.perks)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        subscriptionOptionsAdapter = SubscriptionOptionsAdapter()
        // The listener runs at once with the adapter's current index, which is 0 here. At that
        // point no SKU pair exists, so updateSelectedOption returns early. Each call replaces the
        // proceed click listener with one that captures the new index, so the button always buys
        // the last selected option.
        subscriptionOptionsAdapter.setOnSelectedListener { selectedIndex ->
            updateSelectedOption(selectedIndex)
            root.findViewById<View>(R.id.proceed)
                .setOnClickListener { subscriptionOptionsAdapter.getSkuDetails(selectedIndex)?.let { startPurchase(it.productId) } }
        }

        // Emits only once both products have produced a non-null SkuDetails. The two local vars
        // remember the latest value of each side, so a later update to either one re-emits a pair
        // combined with the other side's last value.
        val subscriptionDetailsLive = MediatorLiveData<SubscriptionTypeSkuDetails>()
        var weeklySkuDetails: SkuDetails? = null
        var yearlySkuDetails: SkuDetails? = null
        observeSkuDetails(content.weeklyProductId)?.let {
            subscriptionDetailsLive.addSource(it) {
                Log.d("BuyWall", "weeklySkuDetails updated to $it")
                // Null emissions are ignored, so a source going back to null keeps the previous
                // details and the overlay state.
                if (it != null) {
                    weeklySkuDetails = it
                    if (yearlySkuDetails != null) {
                        Log.d("BuyWall", "got both details, posting update")
                        // Here it is the weekly details. The overlay is hidden only on this path,
                        // so it stays visible if either product never resolves.
                        subscriptionDetailsLive.value = SubscriptionTypeSkuDetails(it, yearlySkuDetails!!)
                        root.findViewById<View>(R.id.overlay).visibility = View.GONE
                    }
                }
            }
        }
        observeSkuDetails(content.yearlyProductId)?.let {
            subscriptionDetailsLive.addSource(it) {
                Log.d("BuyWall", "yearlySkuDetails updated to $it")
                if (it != null) {
                    yearlySkuDetails = it
                    if (weeklySkuDetails != null) {
                        Log.d("BuyWall", "got both details, posting update")
                        subscriptionDetailsLive.value = SubscriptionTypeSkuDetails(weeklySkuDetails!!, it)
                        root.findViewById<View>(R.id.overlay).visibility = View.GONE
                    }
                }
            }
        }
        // Tied to the view lifecycle, so the mediator's sources are only active while the view
        // exists. Each new pair resets the adapter, which also re-fires the selection listener so
        // the texts reflect the new prices.
        subscriptionDetailsLive.observe(viewLifecycleOwner, Observer {
            subscriptionOptionsAdapter.updateSkuPair(it)
        })
        // Index 1 resolves to the weekly details in getSkuDetails, so weekly is both badged and
        // preselected. Moving the selection from 0 to 1 fires the listener again, which is still a
        // no-op until details arrive.
        subscriptionOptionsAdapter.setPopularIndex(1)
        subscriptionOptionsAdapter.setSelectedIndex(1)
        with(root.findViewById<RecyclerView>(R.id.options)) {
            adapter = subscriptionOptionsAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        root.findViewById<View>(R.id.button_arrow).startAnimation(AnimationUtils.loadAnimation(root.context, R.anim.button_arrow))
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs every time the view is torn down, whether or not a purchase was started.
        refreshPurchases()
    }

    /**
     * Does nothing while the adapter has no SKU pair for the index. Otherwise it composes the
     * proceed description and the disclaimer from the trial, the introductory price, the regular
     * period and the renewal price.
     */
    private fun updateSelectedOption(selectedIndex: Int) {
        Log.d("BuyWall", "onOptionChanged selectedIndex: $selectedIndex")
        val selectedOption = subscriptionOptionsAdapter.getSkuDetails(selectedIndex)
        Log.d("BuyWall", "selectedOption: $selectedOption")
        if (selectedOption == null) {
            return
        }
        // A non-empty subscriptionFreeTrialPeriod is formatted as a period into the free-trial text; otherwise no trial
        // prefix is added.
        val hasTrial = !selectedOption.subscriptionFreeTrialPeriod.isNullOrEmpty()
        val formattedTrialPeriod = if (hasTrial) getString(R.string.free_s_trial, PeriodInfo.parser.formatPeriod(resources, selectedOption.subscriptionFreeTrialPeriod)) else null
        root.findViewById<TextView>(R.id.proceed_description).text = getString(R.string.s_cancel_anytime,
                formattedTrialPeriod?.let { "$it - " } ?: "")
        val fragmentResources = resources
        root.findViewById<TextView>(R.id.disclaimer).apply {
            val priceTextPerPart = if (!formattedTrialPeriod.isNullOrEmpty()) formattedTrialPeriod + getString(R.string.then) else null
            // Introductory pricing is shown only when both introductoryPriceText and introductoryPricePeriod are
            // non-empty.
            val introductoryPriceText = selectedOption
                    .takeIf { !it.introductoryPriceText.isNullOrEmpty() && !it.introductoryPricePeriod.isNullOrEmpty() }
                    ?.let { fragmentResources.getString(R.string.s_per_s, PeriodInfo.parser.formatPeriod(fragmentResources, it.introductoryPricePeriod), it.introductoryPriceText) }
                    .orEmpty()
            // With no qualifying introductory price the disclaimer starts directly with the
            // renewal sentence.
            val followUpText = if (introductoryPriceText.isNotEmpty()) introductoryPriceText + getString(R.string.followed_by) else ""
            // An empty or null subscriptionPeriod is shown as "?" in the renewal sentence.
            val descriptionString = followUpText + fragmentResources.getString(R.string.subscription_renewing_each_s_for_s,
                    selectedOption.subscriptionPeriod.takeUnless { it.isNullOrEmpty() }?.let { PeriodInfo.parser.formatPeriod(fragmentResources, it) } ?: "?",
                    formatRenewal(fragmentResources, selectedOption)
            )
            // Produces the ARGB color as hex for the HTML font color. For example, an opaque
            // 0xFF2196F3 becomes "#ff2196f3".
            val accentColor = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.paywallColorAccent))
            // The format arguments must keep this order to match the string resource: description,
            // color, privacy URL, color, terms URL.
            text = Html.fromHtml(
                    fragmentResources.getString(R.string.by_proceeding_you_accept_our_privacy_policy_and_terms_of_service_s_s_s,
                            descriptionString,
                            accentColor,
                            privacyPolicyUrl,
                            accentColor,
                            termsOfServiceUrl)
            )
            // Needed for the anchor tags produced by Html.fromHtml to respond to taps.
            movementMethod = LinkMovementMethod()
            setLinksClickable(true)
        }
    }


    /**
     * Supplied by subclasses. Each perk pair is read by PerkViewHolder.bind as an icon drawable
     * resource and a label string resource.
     */
    interface BuyWallContent {
        val yearlyProductId: String
        val weeklyProductId: String
        @get:StringRes
        val title: Int
        val perks: List<Pair<Int, Int>>
        @get:DrawableRes
        val heroImage: Int
    }

    /**
     * Only SUBSCRIBED triggers behavior in this fragment; the other states are ignored by
     * onAttach.
     */
    enum class SubscriptionState {
        LOADING, SUBSCRIBED, NOT_SUBSCRIBED
    }

    /**
     * Equality and hashing go through the wrapped value, so two wrappers of equal values are
     * equal. A null value hashes to 0.
     */
    class Optional<T>(val value: T) {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is Optional<*> && this.value == other.value -> true
                else -> false
            }
        }

        override fun hashCode(): Int = value?.hashCode() ?: 0
        override fun toString(): String = "Optional(value=$value)"
    }

    /**
     * Compared by both details, so two pairs are equal only when weekly and yearly details both
     * match. For example, the hash is 31 * weekly.hashCode() + yearly.hashCode().
     */
    class SubscriptionTypeSkuDetails(val weeklySkuDetails: SkuDetails, val yearlySkuDetails: SkuDetails) {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is SubscriptionTypeSkuDetails && weeklySkuDetails == other.weeklySkuDetails && yearlySkuDetails == other.yearlySkuDetails -> true
                else -> false
            }
        }

        override fun hashCode(): Int {
            return 31 * weeklySkuDetails.hashCode() + yearlySkuDetails.hashCode()
        }

        override fun toString(): String {
            return "SubscriptionTypeSkuDetails(weeklySkuDetails=$weeklySkuDetails, yearlySkuDetails=$yearlySkuDetails)"
        }
    }

    /**
     * Shows one row per perk; the list is fixed when the adapter is built.
     */
    class PerksAdapter(private val perks: List<Pair<Int, Int>>) : RecyclerView.Adapter<PerkViewHolder>() {
        override fun onBindViewHolder(holder: PerkViewHolder, position: Int) {
            holder.bind(perks[position])
        }

        override fun getItemCount(): Int = perks.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerkViewHolder = PerkViewHolder.create(parent)
    }

    /**
     * Always exposes two rows, but a row is only bound once a SKU pair is present. Selection and
     * badge changes redraw every row.
     */
    class SubscriptionOptionsAdapter : RecyclerView.Adapter<SubscriptionOptionViewHolder>() {
        companion object

        private var skuPair: SubscriptionTypeSkuDetails? = null
        private var selectedIndex = 0
        private var popularIndex = 0
        /**
         * Reads onSelected at call time, so it always reaches the current listener.
         */
        private val selectionNotifier: (Int) -> Unit = { index -> onSelected?.invoke(index) }

        var onSelected: ((Int) -> Unit)? = null
            private set

        /**
         * Calls the new listener immediately with the current index, so the caller's UI syncs
         * without waiting for a user action.
         */
        fun setOnSelectedListener(onSelected: ((Int) -> Unit)?) {
            this.onSelected = onSelected
            onSelected?.invoke(selectedIndex)
        }

        /**
         * Notifies the selection listener even when the index is unchanged, which lets dependent
         * texts pick up new prices.
         */
        fun updateSkuPair(pair: SubscriptionTypeSkuDetails?) {
            skuPair = pair
            selectionNotifier(selectedIndex)
            notifyDataSetChanged()
        }

        fun setPopularIndex(index: Int) {
            if (popularIndex != index) {
                popularIndex = index
                notifyDataSetChanged()
            }
        }

        /**
         * Ignores repeats of the current index. This matters because bind sets the radio button's
         * checked state in code, which fires the checked listener below for the already selected
         * row.
         */
        fun setSelectedIndex(index: Int) {
            if (selectedIndex != index) {
                selectedIndex = index
                selectionNotifier(index)
                notifyDataSetChanged()
            }
        }

        // Index 0 is the yearly option, any other index the weekly one
        fun getSkuDetails(index: Int): SkuDetails? {
            return if (index == 0) {
                skuPair?.yearlySkuDetails
            } else {
                skuPair?.weeklySkuDetails
            }
        }

        /**
         * Row clicks and radio checks both route to setSelectedIndex using the holder's position
         * at the moment of the click.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionOptionViewHolder {
            val holder = SubscriptionOptionViewHolder.create(parent)
            holder.root.setOnClickListener {
                setSelectedIndex(holder.adapterPosition)
            }
            holder.root.findViewById<RadioButton>(R.id.radio).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    setSelectedIndex(holder.adapterPosition)
                }
            }
            return holder
        }

        /**
         * When no details exist yet, the row keeps whatever its layout or a previous bind left in
         * it.
         */
        override fun onBindViewHolder(holder: SubscriptionOptionViewHolder, position: Int) {
            val skuDetails = getSkuDetails(position)
            if (skuDetails != null) {
                holder.bind(
                        subscriptionDetails = skuDetails,
                        isSelected = position == selectedIndex,
                        isPopular = position == popularIndex
                )
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

    class PerkViewHolder(private val root: ViewGroup) : RecyclerView.ViewHolder(root) {
        companion object {
            fun create(parent: ViewGroup): PerkViewHolder {
                return PerkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_buywall_perk, parent, false) as ViewGroup)
            }
        }

        /**
         * perk.first is used as the icon drawable resource and perk.second as the label text
         * resource.
         */
        fun bind(perk: Pair<Int, Int>) {
            root.findViewById<ImageView>(R.id.icon_view).setImageResource(perk.first)
            root.findViewById<TextView>(R.id.label_view).apply {
                setText(root.resources.getText(perk.second))
            }
        }
    }

    class SubscriptionOptionViewHolder(val root: ViewGroup) : RecyclerView.ViewHolder(root) {

        companion object {

            fun create(parent: ViewGroup): SubscriptionOptionViewHolder {
                return SubscriptionOptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_buywall_option, parent, false) as ViewGroup)
            }
        }

        /**
         * A selected row shows the trial headline, or the renewal text if there is no trial,
         * together with the explanation and the pill background. An unselected row shows only
         * "label: price".
         */
        fun bind(subscriptionDetails: SkuDetails, isSelected: Boolean, isPopular: Boolean) {
            val resources = root.resources
            val renewalText = formatRenewal(resources, subscriptionDetails)
            root.findViewById<TextView>(R.id.options_title).text = if (isSelected) {
                subscriptionDetails
                        .takeIf { !it.subscriptionFreeTrialPeriod.isNullOrEmpty() }
                        ?.let {
                            // The second argument reads, for example, "price / unit", where the
                            // unit is the plural of the first parsed period unit for a quantity of
                            // 1.
                            resources.getString(R.string.s_trial).format(
                                    PeriodInfo.parser.formatPeriod(resources, it.subscriptionFreeTrialPeriod),
                                    "${subscriptionDetails.priceText} / ${resources.getQuantityString(PeriodInfo.parser.parse(subscriptionDetails.subscriptionPeriod).first().first.pluralRes, 1, 1)}"
                            )
                        } ?: renewalText
            } else {
                "${resources.getString(PeriodInfo.parser.parse(subscriptionDetails.subscriptionPeriod).first().first.labelRes)}: ${subscriptionDetails.priceText}"
            }

            // A resource id of 0 removes any background left over from an earlier selected bind.
            root.findViewById<View>(R.id.option).setBackgroundResource(if (isSelected) R.drawable.option_pill_background else 0)
            root.findViewById<RadioButton>(R.id.radio).isChecked = isSelected
            // The selected title only wraps its content so the description below can take space;
            // an unselected title fills the row.
            root.findViewById<TextView>(R.id.options_title).layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if (isSelected) {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
            )

            root.findViewById<TextView>(R.id.description).apply {
                visibility = if (isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Falls back to an empty label when the period parses to nothing.
                val periodString = PeriodInfo.parser.parse(subscriptionDetails.subscriptionPeriod).firstOrNull()?.first
                        ?.let { resources.getString(it.labelRes) } ?: ""
                text = resources.getString(R.string.option_explanation_s_s, periodString, renewalText)
            }

            root.findViewById<LinearLayout>(R.id.most_popular_wrapper).apply {
                visibility = if (isPopular) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The badge animation restarts on every bind of the popular row and is cleared on
                // other rows, so recycled views don't keep animating.
                if (isPopular) {
                    startAnimation(AnimationUtils.loadAnimation(root.context, R.anim.popular))
                } else {
                    clearAnimation()
                }
            }
        }

    }

    /**
     * formatRenewal is private but still reachable from the nested view holder. It is shared so
     * the options list and the disclaimer word the renewal price the same way.
     */
    companion object {
        /**
         * Price "per" formatted period, e.g. priceText with subscriptionPeriod.
         */
        private fun formatRenewal(resources: Resources, subscriptionDetails: SkuDetails): String {
            return resources.getString(R.string.s_per_s, subscriptionDetails.priceText,
                    PeriodInfo.parser.formatPeriod(resources, subscriptionDetails.subscriptionPeriod))
        }
    }
}
