/*
 * Shows a subscription purchase screen with feature cards in a ViewPager2, one tab per purchase
 * period, a buy button carrying the price or an intro or trial offer, and a panel that describes
 * an existing subscription. onCreate takes the activity's InAppViewModel, registers observers that
 * fill tabs, prices, disclaimers and texts, and then asks the view model to load details.
 * onCreateView builds the views, feeds tab and page selection back into the view model, and starts
 * purchases through AppModule.premiumService. The selected tab and the user's SKU meet in
 * currentSku, alternativeSkus and userPremiumSku, which refreshSubscribedView compares to mark a
 * tab as owned and to fill the subscription panel by lifecycle state.
 */
package com.fentalix.inapppurchase.fragments

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fentalix.inapppurchase.InAppViewModel
import com.fentalix.inapppurchase.R
import com.fentalix.inapppurchase.adapters.InAppAboutUsAdapter
import com.fentalix.inapppurchase.adapters.LayoutBinderAdapter
import com.fentalix.inapppurchase.utils.CardPageTransformer
import com.fentalix.inapppurchase.utils.Period
import com.fentalix.inapppurchase.utils.TabSelectedListener
import com.fentalix.inapppurchase.utils.ViewPager2Indicators
import com.belderex.AppModule
import com.belderex.PremiumService
import com.belderex.core.util.Resource
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.invisible
import com.belderex.core.util.loadWithCaution
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Date

class InAppPurchaseFragment : Fragment() {
    /**
     * Fed by the aboutUsItems observer and attached to the about-us RecyclerView in onCreateView.
     */
    private lateinit var aboutUsAdapter: InAppAboutUsAdapter
    /**
     * Scoped to the activity in onCreate, so every fragment of the same activity that asks for
     * InAppViewModel gets this same instance and its state.
     */
    private lateinit var iapViewModel: InAppViewModel

    /**
     * Created in onCreate with whatever card items the view model already holds, and attached to
     * the ViewPager2 in onCreateView.
     */
    private lateinit var pageAdapter: LayoutBinderAdapter
    private var cardPageTransformer: CardPageTransformer? = null

    private var backdrop: ImageView? = null
    private var logo: ImageView? = null
    /**
     * The view fields stay null until onCreateView, so observers that fire earlier reach them
     * through safe calls and change nothing.
     */
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    private var loadingBar: FrameLayout? = null

    private var legalText: TextView? = null

    /**
     * The first onPageSelected call only sets this flag, so the swiped_feature analytics event is
     * sent only for later page selections.
     */
    private var featurePagerSelected = false
    /**
     * Does for tab selection what featurePagerSelected does for pages: the first tabSelected call
     * is not logged as selected_period.
     */
    private var monthTabSelected = false

    /**
     * Set from the selected tab's skuDetails.sku and compared with userPremiumSku to decide
     * whether the shown tab is already owned.
     */
    private var currentSku: String? = null
    /**
     * Comes from the view model's sku LiveData. It stays null until that emits, and a null value
     * passes every ownership check in this class.
     */
    private var userPremiumSku: String? = null

    /**
     * Holds the alternative SKUs of the selected tab only. It is cleared and refilled on each
     * selection, so an earlier tab's alternatives never count as a match.
     */
    private val alternativeSkus =  mutableListOf<String>()
    /**
     * Maps each primary and alternative SKU to its period text so that #PERIOD# can be filled for
     * the user's SKU. It is never cleared, so entries build up across tab emissions and a repeated
     * SKU takes the latest period.
     */
    private val skuMap = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        iapViewModel = ViewModelProvider(requireActivity()).get(InAppViewModel::class.java)

        val cardMargin = resources.getDimension(R.dimen.iap_card_margin)
        val peekOffset = resources.getDimension(R.dimen.iap_card_peek_offset)
        cardPageTransformer = CardPageTransformer()

        // Uses the card items already held, or an empty list, so the pager has an adapter before
        // the first emission. Later lists come in through the observer below.
        pageAdapter = LayoutBinderAdapter(iapViewModel.cardItems.value ?: emptyList())
        aboutUsAdapter = InAppAboutUsAdapter(emptyList())

        // Observers bound to the fragment lifecycle only receive values once it is at least
        // STARTED, which comes after onCreateView. That is why the requireView calls in these
        // callbacks find a view.
        iapViewModel.cardItems.observe(this, Observer { cardItems ->
            pageAdapter.setData(cardItems, false)
        })
        iapViewModel.logoUrl.observe(this, Observer { logoUrl ->
            logo?.loadWithCaution(logoUrl)
        })
        iapViewModel.backdropUrl.observe(this, Observer { backdropUrl ->
            backdrop?.loadWithCaution(backdropUrl)
        })
        iapViewModel.aboutUsItems.observe(this, Observer { aboutUsItems ->
            aboutUsAdapter.setData(aboutUsItems, false)
        })
        // Writes the raw legal text. The tab-specific version with #PRICE# and #PERIOD# filled in
        // comes from the tag in the selectedTabItem observer.
        iapViewModel.legalText.observe(this, Observer { legalText ->
            this.legalText?.text = legalText
        })
        // Rebuilds every tab from scratch on each emission. The text is the period, the tag is the
        // primary SKU, and the SKU-to-period entries go into skuMap as a side effect of the
        // mapping.
        iapViewModel.tabItems.observe(this, Observer { resource ->
            val inAppTabItems = resource.data
            if (inAppTabItems != null) {
                tabLayout?.removeAllTabs()

                // The pairs are reduced back to tabs before being added, so the tabs are added in
                // list order after all of them are created. TabLayout selects the first tab added
                // to an empty layout.
                inAppTabItems.map { inAppTabItem ->
                    val tab = tabLayout!!.newTab().setText(inAppTabItem.skuPurchaseItem.inAppItem.period)
                    tab.tag = inAppTabItem.skuPurchaseItem.inAppItem.googlePlaySku
                    skuMap[inAppTabItem.skuPurchaseItem.inAppItem.googlePlaySku] = inAppTabItem.skuPurchaseItem.inAppItem.period

                    inAppTabItem.skuPurchaseItem.inAppItem.alternativeSkus?.forEach { alternativeSku ->
                        skuMap[alternativeSku] = inAppTabItem.skuPurchaseItem.inAppItem.period
                    }

                    inAppTabItem to tab
                }.map {
                    it.second
                }.forEach {
                    tabLayout?.addTab(it)
                }

                // Selects the tab whose SKU tag equals the SKU the premium service reports as
                // current. If several match, the last one wins; if none match, the first tab stays
                // selected.
                for (i in 0 until tabLayout!!.tabCount) {
                    val tab = tabLayout?.getTabAt(i)
                    if (tab?.tag == AppModule.premiumService.liveCurrentSku.value) {
                        tabLayout?.selectTab(tab)
                    }
                }
            } else if (resource.state == Resource.Companion.State.ERROR) {
                resource.error?.printStackTrace()
            }
        })

        // Fills the buy button for the newly selected tab. It first resets it to the plain price
        // layout, then chooses among three branches: intro price, free trial, or no offer.
        iapViewModel.selectedTabItem.observe(this, Observer { resource ->
            val inAppTabItem = resource.data

            if (inAppTabItem != null) {
                requireView().findViewById<TextView>(R.id.iap_button_description).text =
                    inAppTabItem.skuPurchaseItem.inAppItem.ctaText
                requireView().findViewById<TextView>(R.id.iap_button_description).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.iap_button_price).text =
                    inAppTabItem.skuPurchaseItem.skuDetails.price
                requireView().findViewById<TextView>(R.id.iap_button_period).text =
                    String.format(
                        resources.getString(com.belderex.R.string.premium_period),
                        inAppTabItem.skuPurchaseItem.inAppItem.period
                    )
                // Resets the visibilities before the branch, because the free-trial branch of an
                // earlier selection hides the price, period and description.
                requireView().findViewById<TextView>(R.id.iap_button_free_trial).disappear()
                requireView().findViewById<TextView>(R.id.iap_button_price).appear()
                requireView().findViewById<TextView>(R.id.iap_button_period).appear()
                requireView().findViewById<TextView>(R.id.iap_button_description).appear()

                // An intro price is offered only if it exists, the SKU is not among the locally
                // known past SKUs, and neither the SKU nor any of its alternatives is the user's.
                // For example, a user on SKU X who picks a tab listing X as an alternative gets no
                // offer.
                if (inAppTabItem.skuPurchaseItem.skuDetails.introductoryPrice.isNotBlank() &&
                    !AppModule.premiumService.localPastSKUs.contains(inAppTabItem.skuPurchaseItem.skuDetails.sku) &&
                    (inAppTabItem.skuPurchaseItem.skuDetails.sku != userPremiumSku) &&
                    !(userPremiumSku != null && inAppTabItem.skuPurchaseItem.inAppItem.alternativeSkus?.contains(userPremiumSku) == true)
                ) {
                    // The button shows the intro price with an asterisk, and the regular price
                    // appears beside it struck through.
                    requireView().findViewById<TextView>(R.id.iap_button_price).text =
                        inAppTabItem.skuPurchaseItem.skuDetails.introductoryPrice + '*'

                    val regularPrice = inAppTabItem.skuPurchaseItem.skuDetails.price
                    // The text is set as SPANNABLE so the cast below succeeds. For a price such as
                    // "4.99" the span covers indices 0 to 4, which is the whole string.
                    requireView().findViewById<TextView>(R.id.iap_button_discount_price)
                        .setText(regularPrice, TextView.BufferType.SPANNABLE)
                    (requireView().findViewById<TextView>(R.id.iap_button_discount_price).text as Spannable)
                        .setSpan(StrikethroughSpan(), 0, regularPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    requireView().findViewById<TextView>(R.id.discount_disclaimer).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.iap_button_discount_price).visibility = View.VISIBLE

                    // Fills the disclaimer template. #INTRODUCTORY_PRICE_CYCLES# gets the cycle
                    // count as a number, and #PERIOD# gets the tab's periodString rather than the
                    // item's period.
                    val discountDisclaimer = inAppTabItem.skuPurchaseItem.inAppItem.discountDisclaimer
                        .replace("#INTRODUCTORY_PRICE#", inAppTabItem.skuPurchaseItem.skuDetails.introductoryPrice)
                        .replace("#INTRODUCTORY_PRICE_CYCLES#", inAppTabItem.skuPurchaseItem.skuDetails.introductoryPriceCycles.toString())
                        .replace("#REGULAR_PRICE#", inAppTabItem.skuPurchaseItem.skuDetails.price)
                        .replace("#PERIOD#", inAppTabItem.periodString)

                    requireView().findViewById<TextView>(R.id.discount_disclaimer).text =
                        discountDisclaimer
                } else if (inAppTabItem.skuPurchaseItem.skuDetails.freeTrialPeriod.isNotBlank() &&
                    !AppModule.premiumService.localPastSKUs.contains(inAppTabItem.skuPurchaseItem.skuDetails.sku) &&
                    (inAppTabItem.skuPurchaseItem.skuDetails.sku != userPremiumSku) &&
                    !(userPremiumSku != null && inAppTabItem.skuPurchaseItem.inAppItem.alternativeSkus?.contains(userPremiumSku) == true)
                ) {
                    requireView().findViewById<TextView>(R.id.iap_button_free_trial).text =
                        inAppTabItem.skuPurchaseItem.inAppItem.freeTrialCtaText

                    // The trial end date is now plus each parsed field. For example, 1 week with
                    // the other fields at 0 gives today plus 7 days, shown in the device's short
                    // date format.
                    val freeTrialPeriod = Period.parse(inAppTabItem.skuPurchaseItem.skuDetails.freeTrialPeriod)
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DATE, freeTrialPeriod.days)
                    cal.add(Calendar.WEEK_OF_YEAR, freeTrialPeriod.weeks)
                    cal.add(Calendar.MONTH, freeTrialPeriod.months)
                    cal.add(Calendar.YEAR, freeTrialPeriod.years)
                    val dateFormat = android.text.format.DateFormat.getDateFormat(context)

                    // Requires freeTrialDisclaimer to be non-null whenever a free trial period is
                    // present; a null value throws here.
                    val freeTrialDisclaimer = inAppTabItem.skuPurchaseItem.inAppItem.freeTrialDisclaimer!!
                        .replace("#TRIAL_END_DATE#", dateFormat.format(cal.time))
                        .replace("#REGULAR_PRICE#", inAppTabItem.skuPurchaseItem.skuDetails.price)
                        .replace("#PERIOD#", inAppTabItem.skuPurchaseItem.inAppItem.period)

                    requireView().findViewById<TextView>(R.id.discount_disclaimer).text =
                        freeTrialDisclaimer

                    // Shows the trial text and disclaimer in place of the price. invisible keeps
                    // the price, period and description in the layout, so the button size holds.
                    requireView().findViewById<TextView>(R.id.iap_button_free_trial).appear()
                    requireView().findViewById<TextView>(R.id.discount_disclaimer).appear()
                    requireView().findViewById<TextView>(R.id.iap_button_discount_price).disappear()
                    requireView().findViewById<TextView>(R.id.iap_button_price).invisible()
                    requireView().findViewById<TextView>(R.id.iap_button_period).invisible()
                    requireView().findViewById<TextView>(R.id.iap_button_description).invisible()
                } else {
                    // With no offer, the disclaimer and the struck-through price are removed from
                    // the layout.
                    requireView().findViewById<TextView>(R.id.discount_disclaimer).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.iap_button_discount_price).visibility = View.GONE
                }

                // The buy button looks enabled only while the popup config reports availability.
                // The click handler checks the same flag, and refreshSubscribedView may dim the
                // button again for an owned SKU.
                if (AppModule.premiumService.popupConfig?.available == true) {
                    requireView().findViewById<CardView>(R.id.iap_buy_button).alpha = 1f
                } else {
                    requireView().findViewById<CardView>(R.id.iap_buy_button).alpha = 0.5f
                }

                // The legal text template is stored in the tag and filled in for the selected tab
                val legalRequirementsTextView = requireView().findViewById<TextView>(R.id.legal_requirements)
                // The tag holds the template captured in onCreateView. When it is absent or not a
                // String, the legal text keeps its current value.
                if (legalRequirementsTextView.tag != null && legalRequirementsTextView.tag is String) {
                    val textWithPriceAdded =
                        (legalRequirementsTextView.tag as String).replace("#PRICE#", inAppTabItem.skuPurchaseItem.skuDetails.price)
                            .replace("#PERIOD#", inAppTabItem.skuPurchaseItem.inAppItem.period)
                    // Legacy HTML mode turns the template's markup into spans; its links become
                    // clickable through the LinkMovementMethod set in onCreateView.
                    val spanned = HtmlCompat.fromHtml(
                        textWithPriceAdded,
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                    legalRequirementsTextView.text = spanned
                }

                // These fields must be updated before refreshSubscribedView runs below, because it
                // compares them with userPremiumSku.
                currentSku = inAppTabItem.skuPurchaseItem.skuDetails.sku
                alternativeSkus.clear()
                inAppTabItem.skuPurchaseItem.inAppItem.alternativeSkus?.let {
                    alternativeSkus.addAll(it)
                }
            }

            // Runs even when the resource has no data, so the subscription panel still follows the
            // user's state.
            refreshSubscribedView()
        })

        // A new user SKU refreshes only the subscribed state. The intro and trial choice above
        // uses the userPremiumSku held when the tab was selected.
        iapViewModel.sku.observe(this, Observer {
            userPremiumSku = it
            refreshSubscribedView()
        })

        // Resets the shared status to DONE before observing, so the first value delivered hides
        // the loading bar instead of replaying a LOADING or ERROR value left from earlier.
        AppModule.premiumService.isProcessingSubscription().value = PremiumService.Companion.PremiumStatus.DONE
        AppModule.premiumService.isProcessingSubscription().observe(this, Observer {
            when (it) {
                PremiumService.Companion.PremiumStatus.LOADING -> {
                    loadingBar?.visibility = View.VISIBLE
                }

                PremiumService.Companion.PremiumStatus.ERROR -> {
                    loadingBar?.visibility = View.GONE

                    // The snackbar stays until dismissed; its empty Ok action only closes it.
                    requireView().findViewById<CardView>(R.id.iap_buy_button)?.let { root ->
                        Snackbar.make(
                            root,
                            "Could not verify purchase",
                            Snackbar.LENGTH_INDEFINITE
                        )
                            .setActionTextColor(Color.parseColor("#3B974E"))
                            .setAction("Ok") { }
                            .show()
                    }
                }

                PremiumService.Companion.PremiumStatus.DONE -> {
                    loadingBar?.visibility = View.GONE
                }

                else -> {
                    loadingBar?.visibility = View.GONE
                }
            }
        })

        // Called after all observers are registered, so every value it produces reaches them.
        iapViewModel.loadIapDetails()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_in_app_purchase, container)
        // In popup mode, chosen by the is_popup intent extra, a no-thanks button that closes the
        // activity is shown. Its text is observed with the view lifecycle so the observer ends
        // with the view.
        activity?.intent?.let { intent ->
            if (intent.getBooleanExtra("is_popup", false)) {
                root.findViewById<CardView>(R.id.iap_no_thanks_button).visibility = View.VISIBLE
                iapViewModel.continueFreeText.observe(viewLifecycleOwner, Observer { continueFreeText ->
                    root.findViewById<TextView>(R.id.iap_no_thanks_button_text).text = continueFreeText
                })

                root.findViewById<CardView>(R.id.iap_no_thanks_button).setOnClickListener {
                    // Sets the analytics origin before finishing, so the next page impression
                    // records where the user came from.
                    AppModule.firebase.analytics().currentOrigin = "go_back"
                    activity?.finish()
                }
            }
        }
        // Loads any URL already held, because the observers in onCreate only reach these views
        // when a new value arrives after they exist.
        backdrop = root.findViewById<ImageView>(R.id.backdrop).apply {
            iapViewModel.backdropUrl.value?.let { loadWithCaution(it) }
        }
        logo = root.findViewById<ImageView>(com.fentalix.inapppurchase.R.id.logo).apply {
            iapViewModel.logoUrl.value?.let { loadWithCaution(it) }
            // Each long press adds 0.02 to the scale with a bounce, so repeated presses keep
            // enlarging the logo. Returning false reports the long click as not consumed.
            setOnLongClickListener {
                animate().scaleXBy(0.02f).scaleYBy(0.02f).setInterpolator(BounceInterpolator())
                false
            }
        }
        viewPager = root.findViewById<ViewPager2>(R.id.viewpager).apply {
            // Turning off clipping lets neighbouring cards be drawn outside the pager's padding.
            // With the page limit, up to five pages on each side stay built for the card
            // transformer.
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 5
            adapter = pageAdapter
            setPageTransformer(cardPageTransformer)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageSelected(position: Int) {
                    // The stored page index becomes cur_slide in the period and subscribe
                    // analytics events.
                    iapViewModel.setPageIdx(position)

                    if (featurePagerSelected) {
                        AppModule.firebase.analytics().logSubscriptionEvent(
                            sub_type = "interaction",
                            sub_item = "swiped_feature",
                            cur_slide = position,
                            sub_period = getPeriodFromSku(currentSku)
                        )
                    } else {
                        featurePagerSelected = true
                    }
                }
            })
        }
        // Binds the page indicators to this pager so they follow its pages.
        root.findViewById<ViewPager2Indicators>(R.id.paging_indicators).setViewPager(viewPager)

        tabLayout = root.findViewById(R.id.tab_layout)

        loadingBar = root.findViewById(R.id.premium_progress_indicator)
        loadingBar?.setOnClickListener { }

        // Builds tabs from data already held, using periodString as text and setting no SKU tag,
        // so selecting one logs an empty sub_period. The tabItems observer later replaces them
        // with tagged tabs.
        iapViewModel.tabItems.value?.data?.also { inAppTabItems ->
            inAppTabItems.map { inAppTabItem ->
                val tab = tabLayout!!.newTab().setText(inAppTabItem.periodString)
                inAppTabItem to tab
            }.map {
                it.second
            }.forEach {
                tabLayout?.addTab(it)
            }
        }

        tabLayout?.addOnTabSelectedListener(object : TabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                Log.d("subscription_tab", tab?.position.toString())
            }

            // Passes the position to the view model, which leads to the selectedTabItem emission
            // handled in onCreate.
            override fun tabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val position: Int = it.position

                    iapViewModel.setTabIdx(position)

                    if (monthTabSelected) {
                        AppModule.firebase.analytics().logSubscriptionEvent(
                            sub_type = "interaction",
                            sub_item = "selected_period",
                            cur_slide = iapViewModel.pageIdx.value,
                            sub_period = if (it.tag is String) getPeriodFromSku(it.tag.toString()) else ""
                        )
                    } else {
                        monthTabSelected = true
                    }
                }
            }
        })

        // Stays hidden until a selected tab fills it with its CTA text.
        root.findViewById<TextView>(R.id.iap_button_description).visibility = View.INVISIBLE
        root.findViewById<CardView>(R.id.iap_buy_button).setOnClickListener {
            // Buying is blocked for holders of the cyreza_adfree_3_months SKU, and when the
            // selected SKU or one of its alternatives is already the user's. A null user SKU
            // passes all three checks.
            if (userPremiumSku != "cyreza_adfree_3_months" &&
                userPremiumSku != currentSku &&
                !alternativeSkus.contains(userPremiumSku)
            ) {
                // Even after the ownership checks pass, a purchase starts only while the popup
                // config is available. The dimmed alpha set elsewhere only signals this state.
                if (AppModule.premiumService.popupConfig?.available == true) {
                    AppModule.firebase.analytics().logSubscriptionEvent(
                        sub_type = "interaction",
                        sub_item = "clicked_subscribe",
                        cur_slide = iapViewModel.pageIdx.value,
                        sub_period = getPeriodFromSku(currentSku)
                    )

                    // Uses the view model's selected tab rather than currentSku. Without selected
                    // data, nothing is launched after the click is logged.
                    iapViewModel.selectedTabItem.value?.data?.also {
                        AppModule.firebase.analytics().logBounceApp("bounce_subscription_popup")
                        AppModule.premiumService.startPurchaseFlow(
                            requireActivity(),
                            it.skuPurchaseItem.skuDetails
                        )
                    }
                }
            }
        }

        root.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            AppModule.firebase.analytics().currentOrigin = "go_back"
            activity?.finish()
        }

        // Nested scrolling is turned off for the about-us list.
        root.findViewById<RecyclerView>(R.id.about_us_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = aboutUsAdapter
            isNestedScrollingEnabled = false
        }

        // The template is kept in the tag so each tab selection can fill in its own price and
        // period. The field is set so the legalText observer can write to this view.
        root.findViewById<TextView>(R.id.legal_requirements).apply {
            iapViewModel.legalText.value?.also {
                tag = it
            }
            movementMethod = LinkMovementMethod.getInstance()
            this@InAppPurchaseFragment.legalText = this
        }

        return root
    }

    /**
     * Hides the owned marker first, so it shows only when the current comparison matches. For
     * example, with userPremiumSku and currentSku both equal to goalalert_premium_3_month, the
     * description becomes the subscribed text, the button is dimmed and the marker appears.
     */
    private fun refreshSubscribedView() {
        requireView().findViewById<ImageView>(R.id.iap_button_subscribed).visibility = View.GONE

        // The cyreza_adfree_3_months SKU counts as subscribed for every tab. For it the
        // description keeps the tab's CTA text instead of the subscribed text.
        if (currentSku != null &&
            (currentSku == userPremiumSku || userPremiumSku == "cyreza_adfree_3_months" ||
                    alternativeSkus.contains(userPremiumSku))
        ) {
            if (userPremiumSku != "cyreza_adfree_3_months") {
                requireView().findViewById<TextView>(R.id.iap_button_description).text =
                    getString(com.belderex.R.string.user_subscribed)
            }
            requireView().findViewById<CardView>(R.id.iap_buy_button).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iap_button_subscribed).visibility = View.VISIBLE
        }

        // The subscription panel updates only once the view model holds a subscribedView.
        iapViewModel.subscribedView.value?.also { subscribedView ->
            Log.d("PREMIUM_VIEW", subscribedView.ctaUrl)
            (userPremiumSku ?: AppModule.premiumService.purchaseSku)?.also { currentSku ->
                val ctaUrl: String = subscribedView.ctaUrl.replace("#SKU#", currentSku).replace("#PACKAGE_NAME#", requireContext().packageName)
                Log.d("PREMIUM_VIEW", ctaUrl)
                requireView().findViewById<FrameLayout>(R.id.subscribed_button).setOnClickListener {
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ctaUrl)))
                }
            }

            // Each lifecycle state shows its own CTA, title and subtitle. The #DAY# values come
            // from premiumUntil, which is in seconds and is scaled by 1000 for Date.
            when (AppModule.premiumService.subscriptionLifecycleState) {
                PremiumService.Companion.SubscriptionLifecycleState.ACTIVE -> {
                    toggleTopView(true)
                    requireView().findViewById<TextView>(R.id.subscribed_button_text).text = subscribedView.cta
                    // The legacy SKU shows the legacy title and text. Its #PERIOD# comes from
                    // skuMap, which the tabItems observer fills.
                    if (userPremiumSku == "cyreza_adfree_3_months") {
                        requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.legacyTitle
                        requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.legacyText
                            .replace(
                                "#DAY#",
                                android.text.format.DateFormat.getDateFormat(context)
                                    .format(Date(AppModule.premiumService.premiumUntil * 1000))
                            )
                            .replace("#PERIOD#", skuMap[userPremiumSku!!].toString())
                    } else {
                        requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.title
                        requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.text
                            .replace(
                                "#DAY#",
                                android.text.format.DateFormat.getDateFormat(context)
                                    .format(Date(AppModule.premiumService.premiumUntil * 1000))
                            )
                            .replace("#PERIOD#", if (userPremiumSku == null) " - " else skuMap[userPremiumSku].toString())
                    }
                }

                PremiumService.Companion.SubscriptionLifecycleState.ON_HOLD -> {
                    toggleTopView(true)
                    requireView().findViewById<TextView>(R.id.subscribed_button_text).text = subscribedView.onHoldCta
                    requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.onHoldTitle
                    requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.onHoldText
                        .replace(
                            "#DAY#",
                            android.text.format.DateFormat.getDateFormat(context)
                                .format(Date(AppModule.premiumService.premiumUntil * 1000))
                        )
                }

                PremiumService.Companion.SubscriptionLifecycleState.PAUSED -> {
                    toggleTopView(true)
                    requireView().findViewById<TextView>(R.id.subscribed_button_text).text = subscribedView.pausedCta
                    // Compares in seconds, matching getCurrentTime. A pause whose paid time has
                    // not yet run out gets the before-pause texts with both the paid-until day and
                    // the pause end.
                    if (AppModule.premiumService.premiumUntil > getCurrentTime()) {
                        requireView().findViewById<TextView>(R.id.subscribed_title).text =
                            subscribedView.beforePauseTitle
                        requireView().findViewById<TextView>(R.id.subscribed_subtitle).text =
                            subscribedView.beforePauseText
                                .replace(
                                    "#DAY#",
                                    android.text.format.DateFormat.getDateFormat(context)
                                        .format(Date(AppModule.premiumService.premiumUntil * 1000))
                                )
                                .replace(
                                    "#PAUSE_END#",
                                    android.text.format.DateFormat.getDateFormat(context)
                                        .format(Date(AppModule.premiumService.autoResumeTime))
                                )
                    } else {
                        requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.pausedTitle
                        requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.pausedText
                            .replace(
                                "#DAY#",
                                android.text.format.DateFormat.getDateFormat(context)
                                    .format(Date(AppModule.premiumService.autoResumeTime * 1000))
                            )
                    }
                }

                PremiumService.Companion.SubscriptionLifecycleState.GRACE_PERIOD -> {
                    toggleTopView(true)
                    requireView().findViewById<TextView>(R.id.subscribed_button_text).text = subscribedView.gracePeriodCta
                    requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.gracePeriodTitle
                    requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.gracePeriodText
                        .replace(
                            "#DAY#",
                            android.text.format.DateFormat.getDateFormat(context)
                                .format(Date(AppModule.premiumService.premiumUntil * 1000))
                        )
                }

                PremiumService.Companion.SubscriptionLifecycleState.CANCELLED -> {
                    toggleTopView(true)
                    requireView().findViewById<TextView>(R.id.subscribed_button_text).text = subscribedView.canceledCta
                    requireView().findViewById<TextView>(R.id.subscribed_title).text = subscribedView.canceledTitle
                    requireView().findViewById<TextView>(R.id.subscribed_subtitle).text = subscribedView.canceledText
                        .replace(
                            "#DAY#",
                            android.text.format.DateFormat.getDateFormat(context)
                                .format(Date(AppModule.premiumService.premiumUntil * 1000))
                        )
                }

                // Expired subscriptions hide the whole top panel through toggleTopView.
                PremiumService.Companion.SubscriptionLifecycleState.EXPIRED -> {
                    toggleTopView(false)
                }
            }
        }
    }

    /**
     * Applies one visibility to all five views of the subscription panel, so they always show or
     * hide together.
     */
    private fun toggleTopView(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.subscribed_title).visibility = visibility
        requireView().findViewById<TextView>(R.id.subscribed_subtitle).visibility = visibility
        requireView().findViewById<FrameLayout>(R.id.subscribed_button).visibility = visibility
        requireView().findViewById<View>(R.id.subscribed_background).visibility = visibility
        requireView().findViewById<LinearLayout>(R.id.subscribed_shape).visibility = visibility
    }

    private fun getCurrentTime(): Long {
        // Whole seconds since the epoch, to compare with premiumUntil. For example, 5999 ms gives
        // 5.
        return System.currentTimeMillis() / 1000L
    }

    /**
     * Turns known SKUs into month counts for analytics, such as "1" for
     * goalalert_premium_1_month_trial. Unknown SKUs pass through unchanged and null stays null.
     */
    private fun getPeriodFromSku(sku: String?): String? {
        return when (sku) {
            "goalalert_premium_12_month" -> "12"
            "goalalert_premium_3_month" -> "3"
            "goalalert_premium_1_month_trial" -> "1"
            "goalalert_premium_1_month" -> "1"
            "cyreza_adfree_3_months" -> "3 (legacy)"
            else -> sku
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager?.let {
            // Only with cards present does it jump to the first page without animation and select
            // the first tab, aligning pager and tabs at start.
            if ((it.adapter?.itemCount ?: 0) > 0) {
                it.setCurrentItem(0, false)
                tabLayout?.getTabAt(0)?.select()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onErrorComplete turns a failed query into completion, so doFinally always shares the
        // premium settings. The subscription is not kept or disposed here.
        AppModule.premiumService.queryPurchases().onErrorComplete().doFinally {
            AppModule.premiumService.sharePremiumSettings(requireContext())
        }.subscribe()

        val analytics = AppModule.firebase.analytics()
        // Logs an impression on every resume, using the origin that the close and no-thanks
        // buttons set.
        analytics.logPageImpression("subscription_popup", analytics.currentOrigin, context = context)
    }
}
