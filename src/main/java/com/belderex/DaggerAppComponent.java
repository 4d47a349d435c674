/*
 * Assembles the app's dependency graph for Hilt. DaggerAppComponent.builder() takes an
 * ApplicationContextModule, and build() returns a SingletonComponentImpl, which owns the app-wide
 * memoized providers and hands out builders for the activity-retained and service components. Each
 * activity component gives Hilt a view model factory made of a view model key map plus a
 * ViewModelCBuilder, and that builder needs a SavedStateHandle before it builds a ViewModelCImpl.
 * Every component resolves its bindings through its own SwitchingProvider, where an integer id
 * picks a case in a switch, so each id assigned in an initialize method must match its case.
 * Singleton and per-service bindings are wrapped in DoubleCheck and built once on their first
 * get(), while view models and the create* and provide* helpers build a new object on each call.
 */
package com.belderex;

import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.belderex.core.util.AnalyticsHistory;
import app.analytics.AppUpdateProvider;
import app.analytics.ClipboardProvider;
import app.analytics.ConnectivityInterceptor;
import app.analytics.ImagePrefetcher;
import app.analytics.PreferencesProvider;

import app.notifications.NotificationBuilder;
import app.notifications2.NotificationGroupResolver;
import app.notifications2.NotificationHandler;

import app.remote.CoreDataDeserializer;
import app.remote.DefaultValues;
import app.remote.CyreZaRemoteService;

import app.repository.CompetitionMatchesCache;
import app.repository.ConsentManager;
import app.repository.CoreDataRepository;
import app.repository.CoreDataRepository2;
import app.repository.DailyMatchesCache;
import app.repository.DebugEnvironmentStore;
import app.repository.FavoriteMatchesRepository;
import app.repository.MatchDetailsRepository;
import app.repository.ModularHomeRepository;
import app.repository.NewsArticleRepository;
import app.repository.PushGroupRepository;
import app.repository.PushGroupSettings;
import app.repository.PushNotificationSettingsRepository;
import app.repository.ScorersCache;
import app.repository.TableCache;
import app.repository.ThemeRepository;
import app.repository.UniversalDataRepository;

import app.settings.SettingsUtils;

import app.adapter.CoreDataAdapter;

import app.config.ConfigInitialDataSource;
import app.config.ConfigRemoteDataSource;
import app.config.ConfigRepository;
import app.config.CoreDataCache;
import app.config.ThemeManager;

import ui.universallist.ItemListBuilder;

import remoteconfig.RemoteConfigHelper;

import com.belderex.core.data.local.room.AppDatabase;
import app.database.DaoModule;
import app.database.DatabaseModule;

import app.notifications.NotificationNavigator;

import billing.GpBilling;
import billing.PurchaselyManager;

import overlay.VideoOverlayChannel;

import filestore.FileStore;
import filestore.CacheProvider;

import appbar.FavoriteTeamAppBarActionViewModelKey;
import appbar.TorAlarmAppBarViewModelKey;

import carousel.FavoritesCarouselViewModelKey;

import com.fentalix.inapppurchase.InAppPurchaseActivity;
import com.fentalix.inapppurchase.InAppViewModel;
import com.fentalix.inapppurchase.InAppViewModelKey;
import com.fentalix.inapppurchase.PurchaseActivityMembersInjector;
import com.belderex.norverix.CompetitionViewModel;
import com.belderex.norverix.compose.CompetitionScreenViewModel;
import com.belderex.norverix.view_models.RoundsViewModel;
import com.belderex.norverix.view_models.ScorersViewModel;
import com.belderex.norverix.view_models.TableViewModel;
import com.belderex.core.AatKitAdService;
import com.belderex.core.AccessibilityService;
import com.belderex.core.AdManager;
import com.belderex.core.AdjustRevenueTracker;
import com.belderex.core.AnalyticsTracker;
import com.belderex.core.BlockstoreClientProvider2;
import com.belderex.core.CoreDataViewModel;
import com.belderex.core.ExternalDeviceIdManager;
import com.belderex.core.ExternalDeviceIdReceiver;
import com.belderex.core.FavouritesRepository;
import com.belderex.core.FirebaseAnalyticsProvider;
import com.belderex.core.GlobalAdsRepository;
import com.belderex.core.NotificationInitializer;
import com.belderex.core.NotificationPermissionManager;
import com.belderex.core.NotificationSyncService;
import com.belderex.core.PremiumManager;
import com.belderex.core.ReceiverFieldSetter;
import com.belderex.core.RemoteConfig;
import com.belderex.core.RemoteConfigProvider;
import com.belderex.core.RemoteConfigRepository;
import com.belderex.core.SettingsSyncService;
import com.belderex.core.StartupController;
import com.belderex.core.view_models.NewsArticleViewModel;
import com.belderex.core.view_models.NotificationSettingsViewModel;
import com.belderex.homefeature.home.FavoritesCarouselViewModel;
import com.belderex.homefeature.settings.AdSettingsScreenViewModel;
import com.belderex.homefeature.settings.ChooseLeagueScreenViewModel;
import com.belderex.homefeature.settings.ChooseThemeLeagueScreenViewModel;
import com.belderex.homefeature.settings.DebugAnalyticsSettingsViewModel;
import com.belderex.homefeature.settings.LegalScreenViewModel;
import com.belderex.homefeature.settings.PrivacyPolicyViewModel;
import com.belderex.homefeature.settings.SupportDialogViewModel;
import com.belderex.homefeature.viewmodels.CupMatchesViewModel;
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel;
import com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel;
import com.belderex.homefeature.viewmodels.HomePageViewModel;
import com.belderex.homefeature.viewmodels.HomeViewModel;
import com.belderex.homefeature.viewmodels.LeaguesViewModel;
import com.belderex.homefeature.viewmodels.GalleRexViewModel;
import com.belderex.homefeature.viewmodels.PushGroupViewModel;
import com.belderex.homefeature.viewmodels.SettingsViewModel;
import com.belderex.homefeature.viewmodels.ThemeSettingsTeamViewModel;
import com.belderex.homefeature.viewmodels.ThemeSettingsViewModel;
import com.belderex.homefeature.viewmodels.TodayViewModel;
import com.belderex.homefeature.viewmodels.TomorrowViewModel;
import com.belderex.homefeature.viewmodels.YesterdayViewModel;
import com.belderex.matchdetails.view_models.LineUpViewModel;
import com.belderex.matchdetails.view_models.LiveAnimationViewModel;
import com.belderex.matchdetails.view_models.MatchDetailsViewModel;
import com.belderex.matchdetails.view_models.StatisticsViewModel;
import com.belderex.matchdetails.view_models.TickerViewModel;
import com.belderex.navigation.BottomBannerAdViewModel;
import com.belderex.newsfeature.NewsArticleWebViewViewModel;
import com.belderex.newsfeature.view_models.CategoryNewsViewModel;
import com.belderex.newsfeature.view_models.NewsOverviewModel;
import com.belderex.newsfeature.view_models.VideoDetailsModel;
import com.belderex.newsfeature.video.NativePIPBroadcastReceiver;
import com.belderex.newsfeature.video.NativePIPBroadcastReceiver_MembersInjector;
import com.belderex.newsfeature.video.NativePIPHandler;
import com.belderex.core.ChromeSessionProvider;
import com.belderex.core.RatePopupManager;
import com.belderex.core.workers.AppWorkerFactory;
import com.belderex.ui.AnalyticsDebugViewModel;
import com.belderex.ui.FrameRateCounterViewModel;
import com.belderex.ui.ScrollToTopViewModel;
import com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel;
import com.belderex.ui.appbar.CyreZaAppBarViewModel;
import com.belderex.ui.navigation.BottomSheetNavigatorViewModel;
import com.belderex.ui.popup.UniversalPopupViewModel;
import com.belderex.ui.universal_list.UniversalListViewModel;
import com.example.notificationfeature.notifications.FcmServiceMembersInjector;
import com.example.notificationfeature.notifications.FireBaseInstanceIDService;
import app.notifications.NotificationViewModel;
import com.example.notificationfeature.notifications.InAppNotificationViewModel;
import com.example.notificationfeature.notifications.InAppNotificationViewModelKey;
import com.example.notificationfeature.notifications.ProNotificationFactory;
import com.google.android.gms.auth.blockstore.BlockstoreClient;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.analytics.FirebaseAnalytics;

import config.NetworkConnectivityManager;

import competition.CompetitionViewModelKey;

import app.competition.screen.CompetitionScreenViewModelKey;

import coreviews.NewsArticleViewModelKey;
import coreviews.NotificationSettingsViewModelKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import matchdetails.LineUpViewModelKey;
import matchdetails.LiveAnimationViewModelKey;
import matchdetails.MatchDetailsViewModelKey;
import matchdetails.StatisticsViewModelKey;
import matchdetails.TickerViewModelKey;

import navigation.BottomBannerAdViewModelKey;

import news.CategoryNewsViewModelKey;
import news.NewsOverviewModelKey;
import news.VideoDetailsModelKey;

import app.ui.popup.UniversalPopupViewModelResolver;

import settings.AdSettingsScreenViewModelKey;
import settings.ChooseLeagueScreenViewModelKey;
import settings.ChooseThemeLeagueScreenViewModelKey;
import settings.DebugAnalyticsSettingsViewModelKey;
import settings.LegalScreenViewModelKey;
import settings.PrivacyPolicyViewModelKey;
import settings.SupportDialogViewModelKey;

import sheet.BottomSheetNavigatorViewModelKey;

import standings.RoundsViewModelKey;
import standings.ScorersViewModelKey;
import standings.TableViewModelKey;

import ui.AnalyticsDebugViewModelKey;
import ui.FrameRateCounterViewModelKey;
import ui.ScrollToTopViewModelKey;

import universallist.UniversalListViewModelKey;

import homefeature.CupMatchesViewModelInstance;
import homefeature.DebugSettingsViewModelInstance;
import homefeature.FavoriteMatchesViewModelInstance;
import homefeature.HomePageViewModelInstance;
import viewmodels.HomeViewModelKey;
import homefeature.LeaguesViewModelInstance;
import homefeature.GalleRexViewModelInstance;
import homefeature.PushGroupViewModelInstance;
import homefeature.SettingsViewModelInstance;
import homefeature.ThemeSettingsTeamViewModelInstance;
import homefeature.ThemeSettingsViewModelInstance;
import homefeature.TodayViewModelInstance;
import homefeature.TomorrowViewModelInstance;
import homefeature.YesterdayViewModelInstance;

import webview.NewsArticleWebViewViewModelKey;

/**
 * These suppressions cover the raw Provider casts in getHiltViewModelMap and the unchecked (T)
 * casts in every SwitchingProvider.get(). The (T) casts are erased at run time, so a wrong type
 * only fails where a caller uses the returned object.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerAppComponent {
  // Entry point of the graph. Every call returns a new Builder with no module set, so
  // applicationContextModule must be called before build(), or build() throws.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the singleton component needs. Its constructor is private, so a
  // Builder can only be obtained through builder().
  public static final class Builder {
    /**
     * Stays null until applicationContextModule is called. build() checks it, and the resulting
     * SingletonComponentImpl reads it whenever a provider or helper needs a Context or the
     * Application.
     */
    private ApplicationContextModule contextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule contextModule) {
      // A null module is rejected here, at the call site, rather than later when some provider
      // first asks for a Context. Calling the method again replaces the earlier module.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Each call creates a separate SingletonComponentImpl with its own memoized providers. Calling
     * build() twice therefore gives two independent graphs, for example two different
     * AnalyticsTracker objects and two AppDatabase objects.
     */
    public GeneratedInjectorSet build() {
      // Throws if applicationContextModule was never called, so a component without a context
      // can't be created.
      Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
      return new SingletonComponentImpl(contextModule);
    }
  }

  // Builds activity-retained components. It carries only the singleton component, which each
  // retained component keeps as its parent.
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private ActivityRetainedCBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
      return this;
    }

    /**
     * Each call yields a new ActivityRetainedComponentImpl with its own memoized
     * ActivityRetainedLifecycle. All of them share the one singleton component that created this
     * builder.
     */
    @Override
    public ActivityRetainedC build() {
      return new ActivityRetainedComponentImpl(singletonComponentImpl);
    }
  }

  // Builds one ActivityCImpl per request. Both parent components are fixed when the builder is
  // made, and an activity must be supplied before build().
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Required input: build() refuses to run while this is null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is rejected at once, so build() can only fail for an activity that was never passed
      // in.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Every ActivityCImpl from builders of the same retained component shares that retained
      // component and the singleton component.
      return new ActivityCImpl(singletonComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  // Builds a ViewModelCImpl, the per-view-model component, from the two parents and a
  // SavedStateHandle. The activity component makes a new one of these builders for every factory
  // or builder request.
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The only required input; build() fails while it is null.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      // Rejects null at once, so the requirement check in build() only catches a handle that was
      // never set.
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      return this;
    }

    @Override
    public ViewModelC build() {
      // Throws if savedStateHandle(...) was never called.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      // Each build() returns a new ViewModelCImpl with all fifty view model providers set up, but
      // no view model exists until a provider's get() runs.
      return new ViewModelCImpl(singletonComponentImpl, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  // A service must be set before build(). Each build() gives a new ServiceCImpl, and with it a new
  // NotificationHandler (app.notifications2's, the type the push service's field takes).
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    /**
     * Parent reference handed to each ServiceCImpl; the service component reads the singleton
     * providers through it.
     */
    private final SingletonComponentImpl singletonComponentImpl;

    /**
     * Must be set before build(); passing null to service(...) throws straight away.
     */
    private Service service;

    private ServiceCBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceC build() {
      // Throws if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonComponentImpl, service);
    }
  }

  // Per-view-model component. It holds one SwitchingProvider per view model class plus the create*
  // helpers that build the repositories those view models take. Nothing here is memoized, so each
  // provider get() constructs a new view model and new helper objects, while singletons come from
  // the parent component.
  private static final class ViewModelCImpl extends ViewModelC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Self-reference passed into every SwitchingProvider so the switch cases can call this
     * component's private create* helpers.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The fifty provider fields below are assigned once in initialize() and read in
     * getHiltViewModelMap(). Each holds a plain SwitchingProvider with no DoubleCheck wrapper,
     * which is why every get() creates a new view model.
     */
    private Provider<AdSettingsScreenViewModel> adSettingsScreenViewModelProvider;

    private Provider<AnalyticsDebugViewModel> analyticsDebugViewModelProvider;

    private Provider<BottomBannerAdViewModel> bottomBannerAdViewModelProvider;

    private Provider<BottomSheetNavigatorViewModel> bottomSheetNavigatorViewModelProvider;

    private Provider<CategoryNewsViewModel> categoryNewsViewModelProvider;

    private Provider<ChooseLeagueScreenViewModel> chooseLeagueScreenViewModelProvider;

    private Provider<ChooseThemeLeagueScreenViewModel> chooseThemeLeagueScreenViewModelProvider;

    private Provider<CompetitionScreenViewModel> competitionScreenViewModelProvider;

    private Provider<CompetitionViewModel> competitionViewModelProvider;

    private Provider<CupMatchesViewModel> cupMatchesViewModelProvider;

    private Provider<DebugAnalyticsSettingsViewModel> debugAnalyticsSettingsViewModelProvider;

    private Provider<DebugSettingsViewModel> debugSettingsViewModelProvider;

    private Provider<FavoriteMatchesViewModel> favoriteMatchesViewModelProvider;

    private Provider<FavoriteTeamAppBarActionViewModel> favoriteTeamAppBarActionViewModelProvider;

    private Provider<FavoritesCarouselViewModel> favoritesCarouselViewModelProvider;

    private Provider<FrameRateCounterViewModel> frameRateCounterViewModelProvider;

    private Provider<HomePageViewModel> homePageViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<InAppNotificationViewModel> inAppNotificationViewModelProvider;

    private Provider<InAppViewModel> inAppViewModelProvider;

    private Provider<LeaguesViewModel> leaguesViewModelProvider;

    private Provider<LegalScreenViewModel> legalScreenViewModelProvider;

    private Provider<LineUpViewModel> lineUpViewModelProvider;

    private Provider<LiveAnimationViewModel> liveAnimationViewModelProvider;

    private Provider<MatchDetailsViewModel> matchDetailsViewModelProvider;

    private Provider<NewsArticleViewModel> newsArticleViewModelProvider;

    private Provider<NewsArticleWebViewViewModel> newsArticleWebViewViewModelProvider;

    private Provider<NewsOverviewModel> newsOverviewModelProvider;

    private Provider<NotificationSettingsViewModel> notificationSettingsViewModelProvider;

    private Provider<GalleRexViewModel> galleRexViewModelProvider;

    private Provider<PrivacyPolicyViewModel> privacyPolicyViewModelProvider;

    private Provider<PushGroupViewModel> pushGroupViewModelProvider;

    private Provider<RoundsViewModel> roundsViewModelProvider;

    private Provider<ScorersViewModel> scorersViewModelProvider;

    private Provider<ScrollToTopViewModel> scrollToTopViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<StatisticsViewModel> statisticsViewModelProvider;

    private Provider<SupportDialogViewModel> supportDialogViewModelProvider;

    private Provider<TableViewModel> tableViewModelProvider;

    private Provider<ThemeSettingsTeamViewModel> themeSettingsTeamViewModelProvider;

    private Provider<ThemeSettingsViewModel> themeSettingsViewModelProvider;

    private Provider<TickerViewModel> tickerViewModelProvider;

    private Provider<TodayViewModel> todayViewModelProvider;

    private Provider<TomorrowViewModel> tomorrowViewModelProvider;

    private Provider<CyreZaActivityViewModel> cyreZaActivityViewModelProvider;

    private Provider<CyreZaAppBarViewModel> cyreZaAppBarViewModelProvider;

    private Provider<UniversalListViewModel> universalListViewModelProvider;

    private Provider<UniversalPopupViewModel> universalPopupViewModelProvider;

    private Provider<VideoDetailsModel> videoDetailsModelProvider;

    private Provider<YesterdayViewModel> yesterdayViewModelProvider;

    private ViewModelCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Runs after both parent fields are set, because each SwitchingProvider built there copies
      // singletonComponentImpl and activityRetainedComponentImpl. If the providers were created
      // first they would hold nulls, and their first get() would fail.
      initialize(savedStateHandleParam);

    }

    /**
     * Ties each field to an id from 0 to 49. The id must equal the case number in
     * SwitchingProvider.get() that builds that field's type. For example,
     * cupMatchesViewModelProvider gets 9 and case 9 builds a CupMatchesViewModel; with 10 instead
     * it would return a DebugAnalyticsSettingsViewModel, and the mismatch would only surface where
     * the caller uses it as a CupMatchesViewModel.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.adSettingsScreenViewModelProvider = new SwitchingProvider<AdSettingsScreenViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 0);
      this.analyticsDebugViewModelProvider = new SwitchingProvider<AnalyticsDebugViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 1);
      this.bottomBannerAdViewModelProvider = new SwitchingProvider<BottomBannerAdViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 2);
      this.bottomSheetNavigatorViewModelProvider = new SwitchingProvider<BottomSheetNavigatorViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 3);
      this.categoryNewsViewModelProvider = new SwitchingProvider<CategoryNewsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 4);
      this.chooseLeagueScreenViewModelProvider = new SwitchingProvider<ChooseLeagueScreenViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 5);
      this.chooseThemeLeagueScreenViewModelProvider = new SwitchingProvider<ChooseThemeLeagueScreenViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 6);
      this.competitionScreenViewModelProvider = new SwitchingProvider<CompetitionScreenViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 7);
      this.competitionViewModelProvider = new SwitchingProvider<CompetitionViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 8);
      this.cupMatchesViewModelProvider = new SwitchingProvider<CupMatchesViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 9);
      this.debugAnalyticsSettingsViewModelProvider = new SwitchingProvider<DebugAnalyticsSettingsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 10);
      this.debugSettingsViewModelProvider = new SwitchingProvider<DebugSettingsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 11);
      this.favoriteMatchesViewModelProvider = new SwitchingProvider<FavoriteMatchesViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 12);
      this.favoriteTeamAppBarActionViewModelProvider = new SwitchingProvider<FavoriteTeamAppBarActionViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 13);
      this.favoritesCarouselViewModelProvider = new SwitchingProvider<FavoritesCarouselViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 14);
      this.frameRateCounterViewModelProvider = new SwitchingProvider<FrameRateCounterViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 15);
      this.homePageViewModelProvider = new SwitchingProvider<HomePageViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 16);
      this.homeViewModelProvider = new SwitchingProvider<HomeViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 17);
      this.inAppNotificationViewModelProvider = new SwitchingProvider<InAppNotificationViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 18);
      this.inAppViewModelProvider = new SwitchingProvider<InAppViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 19);
      this.leaguesViewModelProvider = new SwitchingProvider<LeaguesViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 20);
      this.legalScreenViewModelProvider = new SwitchingProvider<LegalScreenViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 21);
      this.lineUpViewModelProvider = new SwitchingProvider<LineUpViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 22);
      this.liveAnimationViewModelProvider = new SwitchingProvider<LiveAnimationViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 23);
      this.matchDetailsViewModelProvider = new SwitchingProvider<MatchDetailsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 24);
      this.newsArticleViewModelProvider = new SwitchingProvider<NewsArticleViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 25);
      this.newsArticleWebViewViewModelProvider = new SwitchingProvider<NewsArticleWebViewViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 26);
      this.newsOverviewModelProvider = new SwitchingProvider<NewsOverviewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 27);
      this.notificationSettingsViewModelProvider = new SwitchingProvider<NotificationSettingsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 28);
      this.galleRexViewModelProvider = new SwitchingProvider<GalleRexViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 29);
      this.privacyPolicyViewModelProvider = new SwitchingProvider<PrivacyPolicyViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 30);
      this.pushGroupViewModelProvider = new SwitchingProvider<PushGroupViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 31);
      this.roundsViewModelProvider = new SwitchingProvider<RoundsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 32);
      this.scorersViewModelProvider = new SwitchingProvider<ScorersViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 33);
      this.scrollToTopViewModelProvider = new SwitchingProvider<ScrollToTopViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 34);
      this.settingsViewModelProvider = new SwitchingProvider<SettingsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 35);
      this.statisticsViewModelProvider = new SwitchingProvider<StatisticsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 36);
      this.supportDialogViewModelProvider = new SwitchingProvider<SupportDialogViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 37);
      this.tableViewModelProvider = new SwitchingProvider<TableViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 38);
      this.themeSettingsTeamViewModelProvider = new SwitchingProvider<ThemeSettingsTeamViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 39);
      this.themeSettingsViewModelProvider = new SwitchingProvider<ThemeSettingsViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 40);
      this.tickerViewModelProvider = new SwitchingProvider<TickerViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 41);
      this.todayViewModelProvider = new SwitchingProvider<TodayViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 42);
      this.tomorrowViewModelProvider = new SwitchingProvider<TomorrowViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 43);
      this.cyreZaActivityViewModelProvider = new SwitchingProvider<CyreZaActivityViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 44);
      this.cyreZaAppBarViewModelProvider = new SwitchingProvider<CyreZaAppBarViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 45);
      this.universalListViewModelProvider = new SwitchingProvider<UniversalListViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 46);
      this.universalPopupViewModelProvider = new SwitchingProvider<UniversalPopupViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 47);
      this.videoDetailsModelProvider = new SwitchingProvider<VideoDetailsModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 48);
      // 49 is the highest id. A new view model needs id 50, a case 50 in the switch, an entry in
      // getHiltViewModelMap() and its class name in the key set that ActivityCImpl builds.
      this.yesterdayViewModelProvider = new SwitchingProvider<YesterdayViewModel>(singletonComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 49);
    }

    /**
     * Keys are fully qualified class names and must match the view model's actual package.
     * InAppViewModel lives under com.fentalix without the second underscore, and its
     * string follows that. A new map is built on every call.
     */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // Fifty entries, matching the expected size given to the builder.
      // ImmutableMap.Builder.build() throws on a duplicate key, so two entries with the same class
      // name would fail on the first call. The raw Provider casts turn each concretely typed
      // provider into a Provider<ViewModel>. Lookup is by name: CupMatchesViewModel.class finds
      // the key com.belderex.homefeature.viewmodels.CupMatchesViewModel, which holds the id-9
      // provider, and its get() builds a new CupMatchesViewModel from the Application, the
      // UniversalDataRepository singleton and the AnalyticsTracker.
      return LazyClassKeyMap.of(ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(50)
          .put("com.belderex.homefeature.settings.AdSettingsScreenViewModel", ((Provider) (adSettingsScreenViewModelProvider)))
          .put("com.belderex.ui.AnalyticsDebugViewModel", ((Provider) (analyticsDebugViewModelProvider)))
          .put("com.belderex.navigation.BottomBannerAdViewModel", ((Provider) (bottomBannerAdViewModelProvider)))
          .put("com.belderex.ui.navigation.BottomSheetNavigatorViewModel", ((Provider) (bottomSheetNavigatorViewModelProvider)))
          .put("com.belderex.newsfeature.view_models.CategoryNewsViewModel", ((Provider) (categoryNewsViewModelProvider)))
          .put("com.belderex.homefeature.settings.ChooseLeagueScreenViewModel", ((Provider) (chooseLeagueScreenViewModelProvider)))
          .put("com.belderex.homefeature.settings.ChooseThemeLeagueScreenViewModel", ((Provider) (chooseThemeLeagueScreenViewModelProvider)))
          .put("com.belderex.norverix.compose.CompetitionScreenViewModel", ((Provider) (competitionScreenViewModelProvider)))
          .put("com.belderex.norverix.CompetitionViewModel", ((Provider) (competitionViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.CupMatchesViewModel", ((Provider) (cupMatchesViewModelProvider)))
          .put("com.belderex.homefeature.settings.DebugAnalyticsSettingsViewModel", ((Provider) (debugAnalyticsSettingsViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.DebugSettingsViewModel", ((Provider) (debugSettingsViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel", ((Provider) (favoriteMatchesViewModelProvider)))
          .put("com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel", ((Provider) (favoriteTeamAppBarActionViewModelProvider)))
          .put("com.belderex.homefeature.home.FavoritesCarouselViewModel", ((Provider) (favoritesCarouselViewModelProvider)))
          .put("com.belderex.ui.FrameRateCounterViewModel", ((Provider) (frameRateCounterViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.HomePageViewModel", ((Provider) (homePageViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.HomeViewModel", ((Provider) (homeViewModelProvider)))
          .put("com.example.notificationfeature.notifications.InAppNotificationViewModel", ((Provider) (inAppNotificationViewModelProvider)))
          .put("com.fentalix.inapppurchase.InAppViewModel", ((Provider) (inAppViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.LeaguesViewModel", ((Provider) (leaguesViewModelProvider)))
          .put("com.belderex.homefeature.settings.LegalScreenViewModel", ((Provider) (legalScreenViewModelProvider)))
          .put("com.belderex.matchdetails.view_models.LineUpViewModel", ((Provider) (lineUpViewModelProvider)))
          .put("com.belderex.matchdetails.view_models.LiveAnimationViewModel", ((Provider) (liveAnimationViewModelProvider)))
          .put("com.belderex.matchdetails.view_models.MatchDetailsViewModel", ((Provider) (matchDetailsViewModelProvider)))
          .put("com.belderex.core.view_models.NewsArticleViewModel", ((Provider) (newsArticleViewModelProvider)))
          .put("com.belderex.newsfeature.NewsArticleWebViewViewModel", ((Provider) (newsArticleWebViewViewModelProvider)))
          .put("com.belderex.newsfeature.view_models.NewsOverviewModel", ((Provider) (newsOverviewModelProvider)))
          .put("com.belderex.core.view_models.NotificationSettingsViewModel", ((Provider) (notificationSettingsViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.GalleRexViewModel", ((Provider) (galleRexViewModelProvider)))
          .put("com.belderex.homefeature.settings.PrivacyPolicyViewModel", ((Provider) (privacyPolicyViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.PushGroupViewModel", ((Provider) (pushGroupViewModelProvider)))
          .put("com.belderex.norverix.view_models.RoundsViewModel", ((Provider) (roundsViewModelProvider)))
          .put("com.belderex.norverix.view_models.ScorersViewModel", ((Provider) (scorersViewModelProvider)))
          .put("com.belderex.ui.ScrollToTopViewModel", ((Provider) (scrollToTopViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.SettingsViewModel", ((Provider) (settingsViewModelProvider)))
          .put("com.belderex.matchdetails.view_models.StatisticsViewModel", ((Provider) (statisticsViewModelProvider)))
          .put("com.belderex.homefeature.settings.SupportDialogViewModel", ((Provider) (supportDialogViewModelProvider)))
          .put("com.belderex.norverix.view_models.TableViewModel", ((Provider) (tableViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.ThemeSettingsTeamViewModel", ((Provider) (themeSettingsTeamViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.ThemeSettingsViewModel", ((Provider) (themeSettingsViewModelProvider)))
          .put("com.belderex.matchdetails.view_models.TickerViewModel", ((Provider) (tickerViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.TodayViewModel", ((Provider) (todayViewModelProvider)))
          .put("com.belderex.homefeature.viewmodels.TomorrowViewModel", ((Provider) (tomorrowViewModelProvider)))
          .put("com.belderex.CyreZaActivityViewModel", ((Provider) (cyreZaActivityViewModelProvider)))
          .put("com.belderex.ui.appbar.CyreZaAppBarViewModel", ((Provider) (cyreZaAppBarViewModelProvider)))
          .put("com.belderex.ui.universal_list.UniversalListViewModel", ((Provider) (universalListViewModelProvider)))
          .put("com.belderex.ui.popup.UniversalPopupViewModel", ((Provider) (universalPopupViewModelProvider)))
          .put("com.belderex.newsfeature.view_models.VideoDetailsModel", ((Provider) (videoDetailsModelProvider)))
          .put("com.belderex.homefeature.viewmodels.YesterdayViewModel", ((Provider) (yesterdayViewModelProvider)))
          .build());
    }

    /**
     * The create* helpers are not cached: each call builds a new repository. For example, cases
     * 22, 24, 36 and 41 each get their own MatchDetailsRepository from createLineUpRepository(),
     * even though its FileStore and CyreZaRemoteService inputs are shared.
     */
    private FavoriteMatchesRepository createFavoritesRepository() {
      // Used only by case 12. Each call gets the memoized CyreZaRemoteService but a fresh
      // FileStore from provideFileStore(), and asks provideAppPreferences() for the preferences
      // again.
      return new FavoriteMatchesRepository(singletonComponentImpl.provideAppPreferences(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore());
    }

    /**
     * Its two inputs have different lifetimes: the CyreZaRemoteService is the singleton, while
     * provideFileStore() makes a store for this repository alone.
     */
    private MatchDetailsRepository createLineUpRepository() {
      return new MatchDetailsRepository(singletonComponentImpl.provideFileStore(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get());
    }

    /**
     * Only case 16 calls this. It passes the Application from the context module, while
     * provideFileStore() builds its store from the plain Context.
     */
    private ModularHomeRepository createHomeRepository() {
      return new ModularHomeRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore());
    }

    /**
     * Only case 25 uses it, so each NewsArticleViewModel owns the NewsArticleRepository built
     * here.
     */
    private NewsArticleRepository createNewsRepository() {
      return new NewsArticleRepository(singletonComponentImpl.provideFileStore(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get());
    }

    /**
     * Called only by case 28; each NotificationSettingsViewModel gets its own repository over a
     * new FileStore.
     */
    private PushNotificationSettingsRepository createNotificationRepository() {
      return new PushNotificationSettingsRepository(singletonComponentImpl.provideFileStore(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get());
    }

    /**
     * DefaultValues.INSTANCE.getDefaultValue() is read again on every call and passed as the third
     * argument. Only case 32 calls this helper.
     */
    private CompetitionMatchesCache createRoundsRepository() {
      return new CompetitionMatchesCache(singletonComponentImpl.provideFileStore(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), DefaultValues.INSTANCE.getDefaultValue());
    }

    /**
     * Same three inputs as createRoundsRepository(), for a ScorersCache. Only case 33 uses it.
     */
    private ScorersCache createScorersRepository() {
      return new ScorersCache(singletonComponentImpl.provideFileStore(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), DefaultValues.INSTANCE.getDefaultValue());
    }

    /**
     * Seven arguments, five of them singleton gets, so the first call can build PremiumManager,
     * ThemeRepository, NotificationPermissionManager and ExternalDeviceIdManager if they don't
     * exist yet. Cases 11 and 37 each receive their own SettingsUtils.
     */
    private SettingsUtils createTorRepository() {
      return new SettingsUtils(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get(), (ThemeRepository) singletonComponentImpl.themeRepositoryProvider.get(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), (NotificationPermissionManager) singletonComponentImpl.notificationPermissionManagerProvider.get(), (ExternalDeviceIdManager) singletonComponentImpl.externalDeviceIdManagerProvider.get());
    }

    /**
     * Cases 42, 43 and 49 each call this, so the today, tomorrow and yesterday view models each
     * hold a separate DailyMatchesCache object. Here the remote service comes before the
     * FileStore, the reverse of createLineUpRepository().
     */
    private DailyMatchesCache createMatchRepository() {
      return new DailyMatchesCache((CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore(), DefaultValues.INSTANCE.getDefaultValue());
    }

    /** The list builder that the view models take under the name ListItemGenerator (a Kotlin object). */
    private ItemListBuilder createListItemGenerator() {
      // Returns the INSTANCE singleton, so cases 24 and 38 receive the same ItemListBuilder object
      // rather than a new one.
      return ItemListBuilder.INSTANCE;
    }

    /**
     * Only case 38 calls this: the remote service first, then a fresh FileStore, then the value
     * read from DefaultValues.
     */
    private TableCache createTableRepository() {
      return new TableCache((CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore(), DefaultValues.INSTANCE.getDefaultValue());
    }

    /**
     * One class serves all fifty view models. The id fixed at construction selects the switch
     * case, so a single get() method holds every view model's constructor call.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed for the provider's lifetime and expected to be 0 to 49; any other value makes get()
       * throw AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Builds a new object on every call. The (T) cast is unchecked, so a mismatch between id and
       * field type only shows where the caller uses the result.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.belderex.homefeature.settings.AdSettingsScreenViewModel 
          return (T) new AdSettingsScreenViewModel(singletonComponentImpl.provideAppPreferences(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // AnalyticsHistory is a singleton, so this view model reads the same history object the
          // AnalyticsTracker was built with in singleton case 0.
          case 1: // com.belderex.ui.AnalyticsDebugViewModel 
          return (T) new AnalyticsDebugViewModel((AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AnalyticsHistory) singletonComponentImpl.analyticsHistoryProvider.get(), singletonComponentImpl.provideAppPreferences());

          // remoteConfigRepositoryProvider holds a RemoteConfigRepository and is cast to
          // RemoteConfig here and in many other cases, so these casts only succeed at run time
          // while that singleton is a RemoteConfig.
          case 2: // com.belderex.navigation.BottomBannerAdViewModel 
          return (T) new BottomBannerAdViewModel((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Only the tracker, so building this view model never touches the remote service or the
          // repositories.
          case 3: // com.belderex.ui.navigation.BottomSheetNavigatorViewModel 
          return (T) new BottomSheetNavigatorViewModel((AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // CategoryNewsViewModel talks to the remote service singleton directly rather than
          // through a repository made by a create* helper.
          case 4: // com.belderex.newsfeature.view_models.CategoryNewsViewModel 
          return (T) new CategoryNewsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Cases 5 and 6 take identical arguments. The FavouritesRepository singleton's first
          // build pulls CoreDataViewModel, an ImagePrefetcher and the debug environment store.
          case 5: // com.belderex.homefeature.settings.ChooseLeagueScreenViewModel 
          return (T) new ChooseLeagueScreenViewModel((FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          case 6: // com.belderex.homefeature.settings.ChooseThemeLeagueScreenViewModel 
          return (T) new ChooseThemeLeagueScreenViewModel((FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Seven arguments. The RemoteConfigHelper from createRemoteConfigHelper() is new for
          // this view model, and the AatKitAdService singleton is passed under its AdManager type.
          case 7: // com.belderex.norverix.compose.CompetitionScreenViewModel 
          return (T) new CompetitionScreenViewModel((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), singletonComponentImpl.provideAppPreferences(), (ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (GlobalAdsRepository) singletonComponentImpl.globalAdsRepositoryProvider.get(), singletonComponentImpl.createRemoteConfigHelper());

          // Shares the CoreDataRepository singleton with HomeViewModel, InAppViewModel,
          // PushGroupSettings, StartupController and the singleton CoreDataViewModel.
          case 8: // com.belderex.norverix.CompetitionViewModel 
          return (T) new CompetitionViewModel((CoreDataRepository) singletonComponentImpl.coreDataRepositoryProvider.get());

          // UniversalDataRepository comes from the singleton component here, unlike the
          // per-view-model repositories built by the create* helpers.
          case 9: // com.belderex.homefeature.viewmodels.CupMatchesViewModel 
          return (T) new CupMatchesViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (UniversalDataRepository) singletonComponentImpl.universalDataRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Preferences only; reading them through provideAppPreferences() builds no singleton.
          case 10: // com.belderex.homefeature.settings.DebugAnalyticsSettingsViewModel 
          return (T) new DebugAnalyticsSettingsViewModel(singletonComponentImpl.provideAppPreferences());

          case 11: // com.belderex.homefeature.viewmodels.DebugSettingsViewModel 
          // Seventeen arguments, in the order the constructor declares them. Only the SettingsUtils
          // from createTorRepository() is new for this view model; the rest are shared singletons
          // or lazily read providers.
          return (T) new DebugSettingsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get(), singletonComponentImpl.provideAppPreferences(), (ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get(), (ThemeRepository) singletonComponentImpl.themeRepositoryProvider.get(), (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.provideClipboardManager(), (PushGroupSettings) singletonComponentImpl.pushGroupSettingsProvider.get(), viewModelCImpl.createTorRepository(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (ExternalDeviceIdManager) singletonComponentImpl.externalDeviceIdManagerProvider.get(), (NotificationPermissionManager) singletonComponentImpl.notificationPermissionManagerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (GlobalAdsRepository) singletonComponentImpl.globalAdsRepositoryProvider.get(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get());

          // createFavoritesRepository() runs inside this case, so every FavoriteMatchesViewModel
          // gets its own FavoriteMatchesRepository.
          case 12: // com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel 
          return (T) new FavoriteMatchesViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createFavoritesRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // ThemeRepository and PremiumManager are singletons, so this view model holds the same
          // objects as SettingsUtils and ThemeManager.
          case 13: // com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel 
          return (T) new FavoriteTeamAppBarActionViewModel((ThemeRepository) singletonComponentImpl.themeRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get());

          // Needs only the tracker and the remote config singleton.
          case 14: // com.belderex.homefeature.home.FavoritesCarouselViewModel 
          return (T) new FavoritesCarouselViewModel((AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get());

          // Preferences only.
          case 15: // com.belderex.ui.FrameRateCounterViewModel 
          return (T) new FrameRateCounterViewModel(singletonComponentImpl.provideAppPreferences());

          // CoreDataViewModel comes from the singleton component, so this view model,
          // LeaguesViewModel and the today, tomorrow and yesterday view models all hold one
          // instance, while the ModularHomeRepository is new for each view model.
          case 16: // com.belderex.homefeature.viewmodels.HomePageViewModel 
          return (T) new HomePageViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), viewModelCImpl.createHomeRepository(), (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get(), (FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get());

          // createPersistence() builds a new ImagePrefetcher here; the same helper also gives
          // StartupController and FavouritesRepository their own copies.
          case 17: // com.belderex.homefeature.viewmodels.HomeViewModel 
          return (T) new HomeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CoreDataRepository) singletonComponentImpl.coreDataRepositoryProvider.get(), singletonComponentImpl.createPersistence(), singletonComponentImpl.provideAppPreferences(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // The NotificationViewModel comes from inAppNotificationHandlerProvider, the same
          // singleton that FireBaseInstanceIDService and MatchDetailsViewModel receive, so all
          // three share one object.
          case 18: // com.example.notificationfeature.notifications.InAppNotificationViewModel 
          return (T) new InAppNotificationViewModel((NotificationViewModel) singletonComponentImpl.inAppNotificationHandlerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (ConsentManager) singletonComponentImpl.consentManagerProvider.get(), (NotificationNavigator) singletonComponentImpl.notificationNavigatorProvider.get(), (ChromeSessionProvider) singletonComponentImpl.chromeSessionProvider.get(), (VideoOverlayChannel) singletonComponentImpl.videoOverlayChannelProvider.get());

          case 19: // com.fentalix.inapppurchase.InAppViewModel 
          return (T) new InAppViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CoreDataRepository) singletonComponentImpl.coreDataRepositoryProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // PushGroupSettings is a singleton whose first build pulls CoreDataRepository,
          // CoreDataViewModel and a PushGroupRepository, so if this screen is the first to ask,
          // all three are created here.
          case 20: // com.belderex.homefeature.viewmodels.LeaguesViewModel 
          return (T) new LeaguesViewModel((FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get(), (PushGroupSettings) singletonComponentImpl.pushGroupSettingsProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Remote config and tracker only.
          case 21: // com.belderex.homefeature.settings.LegalScreenViewModel 
          return (T) new LegalScreenViewModel((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          case 22: // com.belderex.matchdetails.view_models.LineUpViewModel 
          return (T) new LineUpViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createLineUpRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Asking for ConsentManager here first also builds RemoteConfigRepository and the
          // coroutine scope it depends on.
          case 23: // com.belderex.matchdetails.view_models.LiveAnimationViewModel 
          return (T) new LiveAnimationViewModel(singletonComponentImpl.provideAppPreferences(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (ConsentManager) singletonComponentImpl.consentManagerProvider.get());

          // Unlike most cases, this one passes the plain Context from provideContext rather than
          // the Application, together with the shared ItemListBuilder and the singleton
          // NotificationViewModel.
          case 24: // com.belderex.matchdetails.view_models.MatchDetailsViewModel 
          return (T) new MatchDetailsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), viewModelCImpl.createLineUpRepository(), viewModelCImpl.createListItemGenerator(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (NotificationViewModel) singletonComponentImpl.inAppNotificationHandlerProvider.get());

          // Application plus a new NewsArticleRepository.
          case 25: // com.belderex.core.view_models.NewsArticleViewModel 
          return (T) new NewsArticleViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createNewsRepository());

          // Three singletons; nothing is built per view model.
          case 26: // com.belderex.newsfeature.NewsArticleWebViewViewModel 
          return (T) new NewsArticleWebViewViewModel((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get());

          // CoreDataRepository2 is a singleton that wraps only the remote service.
          case 27: // com.belderex.newsfeature.view_models.NewsOverviewModel 
          return (T) new NewsOverviewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CoreDataRepository2) singletonComponentImpl.coreDataRepository2Provider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Takes both a new PushNotificationSettingsRepository and the NotificationSyncService
          // singleton cast to SettingsSyncService.
          case 28: // com.belderex.core.view_models.NotificationSettingsViewModel 
          return (T) new NotificationSettingsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), viewModelCImpl.createNotificationRepository(), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get(), (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // The Context is the last argument here, after the preferences, the sync service and the
          // tracker.
          case 29: // com.belderex.homefeature.viewmodels.GalleRexViewModel 
          return (T) new GalleRexViewModel(singletonComponentImpl.provideAppPreferences(), (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule));

          case 30: // com.belderex.homefeature.settings.PrivacyPolicyViewModel 
          return (T) new PrivacyPolicyViewModel((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // createTimeRepository() lives on the singleton component but is not memoized, so this
          // view model gets its own PushGroupRepository while PushGroupSettings keeps the one it
          // built.
          case 31: // com.belderex.homefeature.viewmodels.PushGroupViewModel 
          return (T) new PushGroupViewModel(singletonComponentImpl.createTimeRepository(), (PushGroupSettings) singletonComponentImpl.pushGroupSettingsProvider.get(), singletonComponentImpl.provideAppPreferences(), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get(), (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get(), (ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Only the repository and the tracker; no Application is passed.
          case 32: // com.belderex.norverix.view_models.RoundsViewModel 
          return (T) new RoundsViewModel(viewModelCImpl.createRoundsRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          case 33: // com.belderex.norverix.view_models.ScorersViewModel 
          return (T) new ScorersViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createScorersRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Tracker only.
          case 34: // com.belderex.ui.ScrollToTopViewModel 
          return (T) new ScrollToTopViewModel((AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Thirteen arguments. provideAppUpdateManager() and createRemoteConfigHelper() build new
          // objects for this view model; the other arguments are singletons or the preferences.
          case 35: // com.belderex.homefeature.viewmodels.SettingsViewModel 
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (AccessibilityService) singletonComponentImpl.accessibilityStateHolderProvider.get(), singletonComponentImpl.provideAppPreferences(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get(), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get(), (NotificationPermissionManager) singletonComponentImpl.notificationPermissionManagerProvider.get(), singletonComponentImpl.provideAppUpdateManager(), (PurchaselyManager) singletonComponentImpl.purchaselyManagerProvider.get(), (ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), singletonComponentImpl.createRemoteConfigHelper(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get());

          case 36: // com.belderex.matchdetails.view_models.StatisticsViewModel 
          return (T) new StatisticsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createLineUpRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // The second caller of createTorRepository(), so its SettingsUtils differs from the one
          // DebugSettingsViewModel holds.
          case 37: // com.belderex.homefeature.settings.SupportDialogViewModel 
          return (T) new SupportDialogViewModel(viewModelCImpl.createTorRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (PushGroupSettings) singletonComponentImpl.pushGroupSettingsProvider.get(), singletonComponentImpl.provideAppPreferences());

          // Seven arguments mixing a new TableCache and RemoteConfigHelper with the shared
          // ItemListBuilder and singletons.
          case 38: // com.belderex.norverix.view_models.TableViewModel 
          return (T) new TableViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createTableRepository(), viewModelCImpl.createListItemGenerator(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), singletonComponentImpl.createRemoteConfigHelper());

          // Its only argument is a fresh PushGroupRepository.
          case 39: // com.belderex.homefeature.viewmodels.ThemeSettingsTeamViewModel 
          return (T) new ThemeSettingsTeamViewModel(singletonComponentImpl.createTimeRepository());

          // Also gets a fresh PushGroupRepository, plus the ThemeManager singleton, whose first
          // build can pull PremiumManager and NotificationSyncService.
          case 40: // com.belderex.homefeature.viewmodels.ThemeSettingsViewModel 
          return (T) new ThemeSettingsViewModel((ConfigRepository) singletonComponentImpl.configRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences(), (ThemeManager) singletonComponentImpl.themeManagerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.createTimeRepository(), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get());

          case 41: // com.belderex.matchdetails.view_models.TickerViewModel 
          return (T) new TickerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createLineUpRepository(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Cases 42, 43 and 49 pass identical arguments and differ only in the view model class
          // they build.
          case 42: // com.belderex.homefeature.viewmodels.TodayViewModel 
          return (T) new TodayViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createMatchRepository(), (FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          case 43: // com.belderex.homefeature.viewmodels.TomorrowViewModel 
          return (T) new TomorrowViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createMatchRepository(), (FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Twelve arguments, all singletons or the preferences from provideAppPreferences();
          // nothing per view model is built here.
          case 44: // com.belderex.CyreZaActivityViewModel 
          return (T) new CyreZaActivityViewModel(singletonComponentImpl.provideAppPreferences(), (ThemeManager) singletonComponentImpl.themeManagerProvider.get(), (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (ConsentManager) singletonComponentImpl.consentManagerProvider.get(), (PurchaselyManager) singletonComponentImpl.purchaselyManagerProvider.get(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get(), (ChromeSessionProvider) singletonComponentImpl.chromeSessionProvider.get(), (VideoOverlayChannel) singletonComponentImpl.videoOverlayChannelProvider.get(), (NotificationNavigator) singletonComponentImpl.notificationNavigatorProvider.get());

          // Ad service and tracker only.
          case 45: // com.belderex.ui.appbar.CyreZaAppBarViewModel 
          return (T) new CyreZaAppBarViewModel((AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Seven arguments, all singletons or the preferences; the ad service is passed under its
          // AdManager type.
          case 46: // com.belderex.ui.universal_list.UniversalListViewModel 
          return (T) new UniversalListViewModel((AdManager) singletonComponentImpl.aatKitAdServiceProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get(), (ConsentManager) singletonComponentImpl.consentManagerProvider.get(), singletonComponentImpl.provideAppPreferences(), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get());

          // Requesting StartupController here first triggers its eleven-argument build, which
          // pulls in most of the singleton graph.
          case 47: // com.belderex.ui.popup.UniversalPopupViewModel 
          return (T) new UniversalPopupViewModel((AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences(), (StartupController) singletonComponentImpl.startupControllerProvider.get(), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get());

          // Talks to CyreZaRemoteService directly, with no repository in between.
          case 48: // com.belderex.newsfeature.view_models.VideoDetailsModel 
          return (T) new VideoDetailsModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), (CyreZaRemoteService) singletonComponentImpl.cyreZaRemoteServiceProvider.get());

          case 49: // com.belderex.homefeature.viewmodels.YesterdayViewModel 
          return (T) new YesterdayViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), viewModelCImpl.createMatchRepository(), (FavouritesRepository) singletonComponentImpl.favouritesRepositoryProvider.get(), (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());

          // Reached only for an id outside 0 to 49; the id becomes the error's message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Activity-retained component. Each build() of its builder gives a new one, which owns an
  // ActivityRetainedLifecycle and hands out ActivityCBuilders that share it as parent.
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedC {
    private final SingletonComponentImpl singletonComponentImpl;

    /**
     * Self-reference given to the builders and the SwitchingProvider so children link back to this
     * exact component.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * Raw Provider holding the memoized lifecycle; getActivityRetainedLifecycle() casts its
     * result.
     */
    private Provider componentManagerProvider;

    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;

      // Runs after the parent is stored, since the SwitchingProvider created there copies it.
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes the lifecycle a per-component singleton: the first
      // getActivityRetainedLifecycle() call builds it, and every later call returns that same
      // object.
      this.componentManagerProvider = DoubleCheck.provider(new SwitchingProvider<Object>(singletonComponentImpl, activityRetainedComponentImpl, 0));
    }

    /**
     * Repeated calls on one retained component return one lifecycle.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return ((ActivityRetainedLifecycle) (componentManagerProvider.get()));
    }

    /**
     * A new builder on each call, all pointing at this component, so every activity component
     * built through them has the same retained parent.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Holds only id 0, since the retained component has a single binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Obtains the lifecycle from Hilt's lifecycle module factory; because of the DoubleCheck
          // wrapper this runs once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 throws.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Activity component. It injects members into CyreZaActivity and InAppPurchaseActivity from
  // singleton providers and supplies Hilt's view model factory and keys, without providers of its
  // own.
  private static final class ActivityCImpl extends ActivityC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    /**
     * Hilt's injection entry for CyreZaActivity; the work happens in injectActivity.
     */
    @Override
    public void onCyreZaActivity(CyreZaActivity arg0) {
      injectActivity(arg0);
    }

    /**
     * Each line calls a static setter on com.belderex.NewsArticleRepository to store one singleton
     * in the activity. The order sets which singletons a cold start builds first:
     * StartupController comes first and, through its eleven arguments, creates CoreDataRepository,
     * RemoteConfigRepository, the ad service, NotificationSyncService and AnalyticsTracker, so
     * most later get() calls here just return stored objects.
     */
    private CyreZaActivity injectActivity(CyreZaActivity instance) {
      com.belderex.NewsArticleRepository.injectStartupController(instance, (StartupController) singletonComponentImpl.startupControllerProvider.get());
      com.belderex.NewsArticleRepository.injectCoreDataViewModel(instance, (CoreDataViewModel) singletonComponentImpl.coreDataViewModelProvider.get());
      com.belderex.NewsArticleRepository.injectRemoteConfig(instance, (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get());
      com.belderex.NewsArticleRepository.injectPremiumManager(instance, (PremiumManager) singletonComponentImpl.premiumManagerProvider.get());
      com.belderex.NewsArticleRepository.injectAdManager(instance, (AdManager) singletonComponentImpl.aatKitAdServiceProvider.get());
      com.belderex.NewsArticleRepository.injectAnalyticsTracker(instance, (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());
      com.belderex.NewsArticleRepository.injectConsentManager(instance, (ConsentManager) singletonComponentImpl.consentManagerProvider.get());
      com.belderex.NewsArticleRepository.injectNotificationPermissionManager(instance, (NotificationPermissionManager) singletonComponentImpl.notificationPermissionManagerProvider.get());
      com.belderex.NewsArticleRepository.injectRatePopupManager(instance, (RatePopupManager) singletonComponentImpl.ratePopupManagerProvider.get());
      // NotificationSyncService is passed under its own type here, while the view models and the
      // push service receive it cast to SettingsSyncService.
      com.belderex.NewsArticleRepository.injectNotificationService(instance, (NotificationSyncService) singletonComponentImpl.notificationSyncServiceProvider.get());
      com.belderex.NewsArticleRepository.injectAccessibilityService(instance, (AccessibilityService) singletonComponentImpl.accessibilityStateHolderProvider.get());
      com.belderex.NewsArticleRepository.injectAdjustService(instance, (AdjustRevenueTracker) singletonComponentImpl.adjustRevenueTrackerProvider.get());
      com.belderex.NewsArticleRepository.injectChromeSessionProvider(instance, (ChromeSessionProvider) singletonComponentImpl.chromeSessionProvider.get());
      // The same NativePIPHandler singleton is also set on the push service in injectFcmService.
      com.belderex.NewsArticleRepository.injectNativePIPHandler(instance, (NativePIPHandler) singletonComponentImpl.nativePIPHandlerProvider.get());
      com.belderex.NewsArticleRepository.injectNotificationNavigator(instance, (NotificationNavigator) singletonComponentImpl.notificationNavigatorProvider.get());
      com.belderex.NewsArticleRepository.injectGpBilling(instance, (GpBilling) singletonComponentImpl.gpBillingProvider.get());
      com.belderex.NewsArticleRepository.injectPurchaselyManager(instance, (PurchaselyManager) singletonComponentImpl.purchaselyManagerProvider.get());
      // Returns the same instance it was given, after setting its seventeen members from singleton
      // providers.
      return instance;
    }

    /**
     * Injection entry for InAppPurchaseActivity; only the tracker is set.
     */
    @Override
    public void onPurchaseActivity(InAppPurchaseActivity arg0) {
      injectPurchaseActivity(arg0);
    }

    private InAppPurchaseActivity injectPurchaseActivity(InAppPurchaseActivity instance) {
      // If nothing has requested the tracker yet, this get() builds it along with its consent,
      // history, revenue, accessibility and device id dependencies.
      PurchaseActivityMembersInjector.injectAnalyticsTracker(instance, (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get());
      return instance;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the view model key map with a fresh ViewModelCBuilder; the keys list the classes
      // that the factory resolves through the view model component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonComponentImpl, activityRetainedComponentImpl));
    }

    // Keys of all view models, in the same order as the view model map
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Each helper returns a class name string. ImmutableSet.of drops repeated elements, so if
      // two helpers returned the same name the set would hold fewer than fifty keys and the map
      // built below would shrink with it.
      ImmutableSet<String> keys = ImmutableSet.of(AdSettingsScreenViewModelKey.provide(), AnalyticsDebugViewModelKey.provide(), BottomBannerAdViewModelKey.provide(), BottomSheetNavigatorViewModelKey.provide(), CategoryNewsViewModelKey.provide(), ChooseLeagueScreenViewModelKey.provide(),
          ChooseThemeLeagueScreenViewModelKey.provide(), CompetitionScreenViewModelKey.getViewModelKey(), CompetitionViewModelKey.provide(), CupMatchesViewModelInstance.getInstance(), DebugAnalyticsSettingsViewModelKey.provide(), DebugSettingsViewModelInstance.getInstance(), FavoriteMatchesViewModelInstance.getInstance(),
          FavoriteTeamAppBarActionViewModelKey.provide(), FavoritesCarouselViewModelKey.provide(), FrameRateCounterViewModelKey.provide(), HomePageViewModelInstance.getInstance(), HomeViewModelKey.provide(),
          InAppNotificationViewModelKey.provide(), InAppViewModelKey.provide(),
          LeaguesViewModelInstance.getInstance(), LegalScreenViewModelKey.provide(), LineUpViewModelKey.provide(), LiveAnimationViewModelKey.provide(), MatchDetailsViewModelKey.provide(), NewsArticleViewModelKey.provide(), NewsArticleWebViewViewModelKey.provide(), NewsOverviewModelKey.provide(),
          NotificationSettingsViewModelKey.provide(), GalleRexViewModelInstance.getInstance(), PrivacyPolicyViewModelKey.provide(), PushGroupViewModelInstance.getInstance(), RoundsViewModelKey.provide(), ScorersViewModelKey.provide(), ScrollToTopViewModelKey.provide(), SettingsViewModelInstance.getInstance(),
          StatisticsViewModelKey.provide(), SupportDialogViewModelKey.provide(), TableViewModelKey.provide(), ThemeSettingsTeamViewModelInstance.getInstance(), ThemeSettingsViewModelInstance.getInstance(), TickerViewModelKey.provide(), TodayViewModelInstance.getInstance(), TomorrowViewModelInstance.getInstance(), CyreZaActivityViewModelKey.provide(),
          TorAlarmAppBarViewModelKey.provide(), UniversalListViewModelKey.provide(), UniversalPopupViewModelResolver.resolveViewModelClassName(), VideoDetailsModelKey.provide(), YesterdayViewModelInstance.getInstance());
      // Sized from the set, after any repeats are gone, so the map builder never sees a duplicate
      // key.
      ImmutableMap.Builder<String, Boolean> keyMap = ImmutableMap.builderWithExpectedSize(keys.size());
      for (String key : keys) {
        // Every value is true; only which names are present carries information.
        keyMap.put(key, true);
      }
      // Wraps the string map so callers can look up by Class while the keys stay class-name
      // strings.
      return LazyClassKeyMap.of(keyMap.build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Another new builder per call; each ViewModelCImpl built from it gets a new set of view
      // model providers.
      return new ViewModelCBuilder(singletonComponentImpl, activityRetainedComponentImpl);
    }
  }

  // Service component. Each ServiceCBuilder.build() gives a new one, which memoizes a
  // NotificationHandler and injects FireBaseInstanceIDService with it and with singletons.
  private static final class ServiceCImpl extends ServiceC {
    private final SingletonComponentImpl singletonComponentImpl;

    /**
     * Self-reference that the SwitchingProvider receives.
     */
    private final ServiceCImpl serviceCImpl = this;

    /**
     * Memoized within this component only, so two service components hold two different handlers.
     */
    private Provider<NotificationHandler> notificationHandlerProvider;

    private ServiceCImpl(SingletonComponentImpl singletonComponentImpl, Service serviceParam) {
      this.singletonComponentImpl = singletonComponentImpl;

      initialize(serviceParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Service serviceParam) {
      // Because of the DoubleCheck wrapper, the handler, its NotificationBuilder and its group
      // resolver are built on the first injection and reused by any later get() on this component.
      this.notificationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHandler>(singletonComponentImpl, serviceCImpl, 0));
    }

    /**
     * Hilt's injection entry for the push service; it delegates to injectFcmService.
     */
    @Override
    public void onFcmService(FireBaseInstanceIDService arg0) {
      injectFcmService(arg0);
    }

    /**
     * Sets six members. Only the NotificationHandler comes from this component; the rest are
     * singleton objects shared with activities and view models.
     */
    private FireBaseInstanceIDService injectFcmService(FireBaseInstanceIDService instance) {
      // The NotificationSyncService singleton, passed as SettingsSyncService.
      FcmServiceMembersInjector.injectNotificationService(instance, (SettingsSyncService) singletonComponentImpl.notificationSyncServiceProvider.get());
      // The first get() on this component builds the handler, which pulls NotificationInitializer,
      // the match DAO and the debug environment store from the singleton side.
      FcmServiceMembersInjector.injectNotificationHandler(instance, notificationHandlerProvider.get());
      // The same NotificationViewModel singleton that InAppNotificationViewModel and
      // MatchDetailsViewModel hold.
      FcmServiceMembersInjector.injectInAppNotificationHandler(instance, (NotificationViewModel) singletonComponentImpl.inAppNotificationHandlerProvider.get());
      FcmServiceMembersInjector.injectPremiumService(instance, (PremiumManager) singletonComponentImpl.premiumManagerProvider.get());
      FcmServiceMembersInjector.injectNativePIPHandler(instance, (NativePIPHandler) singletonComponentImpl.nativePIPHandlerProvider.get());
      // The same CoroutineScope object the handler was given, since scopeProvider is memoized.
      FcmServiceMembersInjector.injectCoroutineScope(instance, (CoroutineScope) singletonComponentImpl.scopeProvider.get());
      return instance;
    }

    private ProNotificationFactory createTokenManager() {
      return new ProNotificationFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get());
    }

    /**
     * Switch provider for the service component; only id 0 exists.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ServiceCImpl serviceCImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ServiceCImpl serviceCImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.serviceCImpl = serviceCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.notifications2.NotificationHandler
          // The builder and the handler share one group resolver, made inside this memoized case,
          // so each service component has exactly one of each for its one handler.
          NotificationGroupResolver resolver = new NotificationGroupResolver((RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences());
          // Two further objects are built inline and belong only to this handler: the
          // NotificationBuilder and the RemoteConfigHelper. scopeProvider.get() is called twice
          // and returns one scope both times. The match DAO is taken from the AppDatabase
          // singleton each time this case runs, which the DoubleCheck wrapper limits to once per
          // service component.
          return (T) new NotificationHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), (NotificationInitializer) singletonComponentImpl.notificationInitializerProvider.get(), (AnalyticsTracker) singletonComponentImpl.analyticsProvider.get(), new NotificationBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), (CoroutineScope) singletonComponentImpl.scopeProvider.get(), resolver), (PremiumManager) singletonComponentImpl.premiumManagerProvider.get(), singletonComponentImpl.provideAppPreferences(), (CoroutineScope) singletonComponentImpl.scopeProvider.get(), resolver, singletonComponentImpl.createRemoteConfigHelper(), DaoModule.provideMatchDao(singletonComponentImpl.appDatabaseProvider.get()), (DebugEnvironmentStore) singletonComponentImpl.debugEnvironmentStoreProvider.get(), (RemoteConfig) singletonComponentImpl.remoteConfigRepositoryProvider.get());

          // Any id other than 0 throws.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Owns 35 memoized providers, ids 0 to 34, plus unmemoized helpers that build or fetch a value
  // on every call.
  private static final class SingletonComponentImpl extends GeneratedInjectorSet {
    /**
     * Read by every provide* and create* helper to obtain the Context or the Application; assigned
     * once in the constructor.
     */
    private final ApplicationContextModule contextModule;

    /**
     * Passed into each SwitchingProvider so the cases can read the provider fields and call the
     * private helpers.
     */
    private final SingletonComponentImpl singletonComponentImpl = this;

    /**
     * Each of the 35 provider fields below is assigned once in initialize() to a
     * DoubleCheck-wrapped SwitchingProvider and is then read by the child components as well as by
     * this one.
     */
    private Provider<AnalyticsTracker> analyticsProvider;

    private Provider<ConsentManager> consentManagerProvider;

    /**
     * Typed as RemoteConfigRepository; consumers that expect RemoteConfig cast its value.
     */
    private Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

    /**
     * One CoroutineScope shared by every class in this graph that takes a scope.
     */
    private Provider<CoroutineScope> scopeProvider;

    private Provider<AnalyticsHistory> analyticsHistoryProvider;

    private Provider<AdjustRevenueTracker> adjustRevenueTrackerProvider;

    private Provider<AccessibilityService> accessibilityStateHolderProvider;

    private Provider<ExternalDeviceIdManager> externalDeviceIdManagerProvider;

    private Provider<PremiumManager> premiumManagerProvider;

    /**
     * Holds a NotificationSyncService; many consumers cast it to SettingsSyncService.
     */
    private Provider<NotificationSyncService> notificationSyncServiceProvider;

    /**
     * The single remote service, reached by nearly every repository and by the create* helpers.
     */
    private Provider<CyreZaRemoteService> cyreZaRemoteServiceProvider;

    private Provider<DebugEnvironmentStore> debugEnvironmentStoreProvider;

    private Provider<NotificationPermissionManager> notificationPermissionManagerProvider;

    private Provider<ThemeRepository> themeRepositoryProvider;

    private Provider<PushGroupSettings> pushGroupSettingsProvider;

    private Provider<CoreDataRepository> coreDataRepositoryProvider;

    private Provider<CoreDataViewModel> coreDataViewModelProvider;

    private Provider<StartupController> startupControllerProvider;

    private Provider<NotificationInitializer> notificationInitializerProvider;

    /**
     * Holds the AatKitAdService; the view models and the activity cast it to AdManager.
     */
    private Provider<AatKitAdService> aatKitAdServiceProvider;

    private Provider<FavouritesRepository> favouritesRepositoryProvider;

    private Provider<UniversalDataRepository> universalDataRepositoryProvider;

    /**
     * Holds the NotificationViewModel singleton shared by InAppNotificationViewModel,
     * MatchDetailsViewModel and FireBaseInstanceIDService.
     */
    private Provider<NotificationViewModel> inAppNotificationHandlerProvider;

    private Provider<CoreDataRepository2> coreDataRepository2Provider;

    private Provider<RatePopupManager> ratePopupManagerProvider;

    private Provider<ChromeSessionProvider> chromeSessionProvider;

    private Provider<NativePIPHandler> nativePIPHandlerProvider;

    private Provider<PurchaselyManager> purchaselyManagerProvider;

    private Provider<GpBilling> gpBillingProvider;

    private Provider<ThemeManager> themeManagerProvider;

    private Provider<VideoOverlayChannel> videoOverlayChannelProvider;

    /**
     * The one AppDatabase; DaoModule.provideMatchDao is applied to it wherever a match DAO is
     * needed.
     */
    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<NotificationNavigator> notificationNavigatorProvider;

    private Provider<ConfigRepository> configRepositoryProvider;

    private Provider<GlobalAdsRepository> globalAdsRepositoryProvider;

    /**
     * No provider is invoked during construction, so building the component creates no singleton;
     * contextModule is stored first and only read later, inside get() and the helpers.
     */
    private SingletonComponentImpl(ApplicationContextModule contextModuleParam) {
      this.contextModule = contextModuleParam;
      initialize(contextModuleParam);

    }

    /**
     * Sets four members on the application; reached through injectCyreZaApplication.
     */
    @SuppressWarnings("unchecked")
    private CyreZaApplication injectCyreZaApplication2(CyreZaApplication instance) {
      ApplicationMembersInjector.injectPreferences(instance, provideAppPreferences());
      ApplicationMembersInjector.injectExternalDeviceIdManager(instance, (ExternalDeviceIdManager) externalDeviceIdManagerProvider.get());
      ApplicationMembersInjector.injectAppDependencies(instance, (AccessibilityService) accessibilityStateHolderProvider.get());
      // AppWorkerFactory receives the provider objects themselves, not their values, so injecting
      // the application doesn't build NotificationSyncService or ConfigRepository; the factory can
      // obtain them later through get().
      ApplicationMembersInjector.injectWorkerFactory(instance, new AppWorkerFactory(notificationSyncServiceProvider, configRepositoryProvider));
      return instance;
    }

    /**
     * Sets the ExternalDeviceIdManager singleton on the receiver through ReceiverFieldSetter;
     * reached through registerDeviceIdReceiver.
     */
    @SuppressWarnings("unchecked")
    private ExternalDeviceIdReceiver injectExternalDeviceIdReceiver2(
        ExternalDeviceIdReceiver instance) {
      ReceiverFieldSetter.setReceiverDevice(instance, (ExternalDeviceIdManager) externalDeviceIdManagerProvider.get());
      return instance;
    }

    /**
     * Assigns every field before any get() can run. A case may read a field assigned later, such
     * as case 0 reading consentManagerProvider, because get() reads the fields at call time, not
     * while this method runs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule contextModuleParam) {
      // Worked order when analyticsProvider.get() is the first call of all: case 0 asks
      // consentManagerProvider, case 1 asks remoteConfigRepositoryProvider, case 2 asks
      // scopeProvider and case 3 creates the scope. The chain then unwinds, case 0 goes on to ids
      // 4, 5, 6 and 7, and its final scopeProvider.get() returns the scope already stored.
      this.analyticsProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsTracker>(singletonComponentImpl, 0));
      this.consentManagerProvider = DoubleCheck.provider(new SwitchingProvider<ConsentManager>(singletonComponentImpl, 1));
      this.remoteConfigRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigRepository>(singletonComponentImpl, 2));
      this.scopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonComponentImpl, 3));
      this.analyticsHistoryProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsHistory>(singletonComponentImpl, 4));
      this.adjustRevenueTrackerProvider = DoubleCheck.provider(new SwitchingProvider<AdjustRevenueTracker>(singletonComponentImpl, 5));
      this.accessibilityStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<AccessibilityService>(singletonComponentImpl, 6));
      this.externalDeviceIdManagerProvider = DoubleCheck.provider(new SwitchingProvider<ExternalDeviceIdManager>(singletonComponentImpl, 7));
      this.premiumManagerProvider = DoubleCheck.provider(new SwitchingProvider<PremiumManager>(singletonComponentImpl, 8));
      this.notificationSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<NotificationSyncService>(singletonComponentImpl, 9));
      this.cyreZaRemoteServiceProvider = DoubleCheck.provider(new SwitchingProvider<CyreZaRemoteService>(singletonComponentImpl, 10));
      this.debugEnvironmentStoreProvider = DoubleCheck.provider(new SwitchingProvider<DebugEnvironmentStore>(singletonComponentImpl, 11));
      this.notificationPermissionManagerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationPermissionManager>(singletonComponentImpl, 12));
      this.themeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ThemeRepository>(singletonComponentImpl, 13));
      this.pushGroupSettingsProvider = DoubleCheck.provider(new SwitchingProvider<PushGroupSettings>(singletonComponentImpl, 14));
      this.coreDataRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CoreDataRepository>(singletonComponentImpl, 15));
      this.coreDataViewModelProvider = DoubleCheck.provider(new SwitchingProvider<CoreDataViewModel>(singletonComponentImpl, 16));
      this.startupControllerProvider = DoubleCheck.provider(new SwitchingProvider<StartupController>(singletonComponentImpl, 17));
      this.notificationInitializerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationInitializer>(singletonComponentImpl, 18));
      this.aatKitAdServiceProvider = DoubleCheck.provider(new SwitchingProvider<AatKitAdService>(singletonComponentImpl, 19));
      this.favouritesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FavouritesRepository>(singletonComponentImpl, 20));
      this.universalDataRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UniversalDataRepository>(singletonComponentImpl, 21));
      this.inAppNotificationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationViewModel>(singletonComponentImpl, 22));
      this.coreDataRepository2Provider = DoubleCheck.provider(new SwitchingProvider<CoreDataRepository2>(singletonComponentImpl, 23));
      this.ratePopupManagerProvider = DoubleCheck.provider(new SwitchingProvider<RatePopupManager>(singletonComponentImpl, 24));
      this.chromeSessionProvider = DoubleCheck.provider(new SwitchingProvider<ChromeSessionProvider>(singletonComponentImpl, 25));
      this.nativePIPHandlerProvider = DoubleCheck.provider(new SwitchingProvider<NativePIPHandler>(singletonComponentImpl, 26));
      this.purchaselyManagerProvider = DoubleCheck.provider(new SwitchingProvider<PurchaselyManager>(singletonComponentImpl, 27));
      this.gpBillingProvider = DoubleCheck.provider(new SwitchingProvider<GpBilling>(singletonComponentImpl, 28));
      this.themeManagerProvider = DoubleCheck.provider(new SwitchingProvider<ThemeManager>(singletonComponentImpl, 29));
      this.videoOverlayChannelProvider = DoubleCheck.provider(new SwitchingProvider<VideoOverlayChannel>(singletonComponentImpl, 30));
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonComponentImpl, 31));
      this.notificationNavigatorProvider = DoubleCheck.provider(new SwitchingProvider<NotificationNavigator>(singletonComponentImpl, 32));
      this.configRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConfigRepository>(singletonComponentImpl, 33));
      // The last id is 34, so a new singleton binding needs id 35 and a matching case in the
      // switch below.
      this.globalAdsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<GlobalAdsRepository>(singletonComponentImpl, 34));
    }

    /**
     * New ImagePrefetcher per call over the Application and the preferences; HomeViewModel,
     * StartupController and FavouritesRepository each get their own.
     */
    private ImagePrefetcher createPersistence() {
      return new ImagePrefetcher(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), provideAppPreferences());
    }

    /**
     * Called only from case 10, so in practice one interceptor exists, tied to the memoized
     * CyreZaRemoteService.
     */
    private ConnectivityInterceptor createHttpClient() {
      // Calls analyticsProvider.get(), so building CyreZaRemoteService also builds
      // AnalyticsTracker and its dependencies if they don't exist yet.
      return new ConnectivityInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), analyticsProvider.get());
    }

    /**
     * Called only from case 10, so the single CyreZaRemoteService holds the only deserializer
     * made here.
     */
    private CoreDataDeserializer newNotificationHelper() {
      // Gathers the Application, the remote config singleton, the preferences and the debug
      // environment store for the deserializer.
      return new CoreDataDeserializer(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule), remoteConfigRepositoryProvider.get(), provideAppPreferences(), debugEnvironmentStoreProvider.get());
    }

    /**
     * A new PushGroupRepository per call, built on the shared FileStore source and the
     * CyreZaRemoteService singleton.
     */
    private RemoteConfigHelper createRemoteConfigHelper() {
      // Wraps the RemoteConfigRepository singleton in a new RemoteConfigHelper on each call; cases
      // 7, 35 and 38 and the service component's NotificationHandler each hold their own helper.
      return new RemoteConfigHelper(remoteConfigRepositoryProvider.get());
    }

    private PushGroupRepository createTimeRepository() {
      // Callers are PushGroupSettings in singleton case 14 and view model cases 31, 39 and 40, and
      // each of them keeps the repository it was given.
      return new PushGroupRepository(provideFileStore(), cyreZaRemoteServiceProvider.get());
    }

    /**
     * Called again for every repository that takes a FileStore. Each call creates a new FileStore
     * over the cache directory.
     */
    private FileStore provideFileStore() {
      // Called once per repository built, by the per-view-model helpers and by the singleton
      // CoreDataRepository and UniversalDataRepository alike.
      return CacheProvider.INSTANCE.createStore(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    /**
     * Not memoized here: called again on every injection that needs it. Android hands every caller the same
     * SharedPreferences object for the ta4PrefFile name.
     */
    private SharedPreferences provideAppPreferences() {
      return PreferencesProvider.INSTANCE.getAppPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    private SharedPreferences providePreferences() {
      // The default preferences store, distinct from the app preferences above; only
      // ConsentManager in case 1 reads it.
      return PreferencesProvider.INSTANCE.getDefaultPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    private FirebaseAnalytics provideFirebaseAnalytics() {
      // Used only in case 0, when the AnalyticsTracker is built.
      return FirebaseAnalyticsProvider.provideFirebaseAnalytics(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    private ClipboardManager provideClipboardManager() {
      // Used only by case 11, for DebugSettingsViewModel.
      return ClipboardProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    private BlockstoreClient provideBlockstoreClient() {
      // Used only in case 7; the memoized ExternalDeviceIdManager keeps the client obtained then.
      return BlockstoreClientProvider2.provideBlockstoreClient(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    private AppUpdateManager provideAppUpdateManager() {
      // Used only by case 35, so each SettingsViewModel gets the AppUpdateManager returned for
      // that call.
      return AppUpdateProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // New builder per call; each service built through it gets its own ServiceCImpl and so its
      // own NotificationHandler.
      return new ServiceCBuilder(singletonComponentImpl);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // New builder per call; each retained component built from it has its own lifecycle.
      return new ActivityRetainedCBuilder(singletonComponentImpl);
    }

    @Override
    public void injectCyreZaApplication(CyreZaApplication p0) {
      // Public entry that member-injects the application.
      injectCyreZaApplication2(p0);
    }

    @Override
    public void injectNativePIPBroadcastReceiver(NativePIPBroadcastReceiver receiver) {
      // Sets the VideoOverlayChannel singleton, the same object NotificationNavigator,
      // InAppNotificationViewModel and CyreZaActivityViewModel receive, so the receiver and they
      // share one channel.
      NativePIPBroadcastReceiver_MembersInjector.injectVideoOverlayChannel(receiver, videoOverlayChannelProvider.get());
    }

    @Override
    public void registerDeviceIdReceiver(ExternalDeviceIdReceiver p0) {
      // Delegates to injectExternalDeviceIdReceiver2.
      injectExternalDeviceIdReceiver2(p0);
    }

    @Override
    public AnalyticsTracker matchRepository() {
      // Returns the memoized AnalyticsTracker; the first call builds it with its dependency chain.
      return analyticsProvider.get();
    }

    @Override
    public AdjustRevenueTracker getPauseState() {
      // Returns the AdjustRevenueTracker singleton, built from the Application alone.
      return adjustRevenueTrackerProvider.get();
    }

    @Override
    public CyreZaRemoteService getRemoteService() {
      // Returns the CyreZaRemoteService singleton; the first call builds its deserializer and
      // HTTP client.
      return cyreZaRemoteServiceProvider.get();
    }

    @Override
    public CoreDataViewModel getSettings() {
      // Returns the CoreDataViewModel singleton; a first call also builds CoreDataRepository and
      // with it CyreZaRemoteService.
      return coreDataViewModelProvider.get();
    }

    @Override
    public SettingsSyncService getAnalytics() {
      // Returns the NotificationSyncService singleton under its SettingsSyncService type.
      return notificationSyncServiceProvider.get();
    }

    @Override
    public PremiumManager getSettingsRepository() {
      // Returns the PremiumManager singleton, whose first build pulls a long chain of other
      // singletons.
      return premiumManagerProvider.get();
    }

    @Override
    public ThemeRepository getConfigRepository() {
      // Returns the ThemeRepository singleton.
      return themeRepositoryProvider.get();
    }

    @Override
    public AdManager getAdManager() {
      // GlobalAdsRepository's entry point: the ad service singleton.
      return aatKitAdServiceProvider.get();
    }

    @Override
    public PushGroupSettings getUserRepository() {
      // Returns the PushGroupSettings singleton.
      return pushGroupSettingsProvider.get();
    }

    /**
     * Switch-based provider for the 35 singleton bindings. initialize() wraps every instance in
     * DoubleCheck, so each case runs at most once per component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.belderex.core.AnalyticsTracker 
          // The first call also builds, in turn, ConsentManager (which pulls
          // RemoteConfigRepository and scopeProvider), AnalyticsHistory, AdjustRevenueTracker,
          // AccessibilityService and ExternalDeviceIdManager, if none of them exist yet. Later
          // calls return the stored tracker.
          return (T) new AnalyticsTracker(singletonComponentImpl.provideFirebaseAnalytics(), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.consentManagerProvider.get(), singletonComponentImpl.analyticsHistoryProvider.get(), singletonComponentImpl.adjustRevenueTrackerProvider.get(), singletonComponentImpl.accessibilityStateHolderProvider.get(), singletonComponentImpl.externalDeviceIdManagerProvider.get(), singletonComponentImpl.scopeProvider.get());

          case 1: // app.repository.ConsentManager 
          // Reads both preference stores, app and default; it is the only user of
          // providePreferences().
          return (T) new ConsentManager(singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.providePreferences());

          case 2: // com.belderex.core.RemoteConfigRepository 
          // RemoteConfigProvider.provideRemoteConfig() runs only once, since this case is memoized.
          return (T) new RemoteConfigRepository(RemoteConfigProvider.provideRemoteConfig(), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.scopeProvider.get());

          // The result is memoized like the other cases, so one value from
          // AppScope.createScope() is shared by AnalyticsTracker,
          // RemoteConfigRepository, AccessibilityService, NotificationSyncService,
          // NotificationViewModel and, through the service component, NotificationHandler.
          case 3:
          return (T) com.example.notificationfeature.notifications.AppScope.INSTANCE.createScope();

          case 4: // app.analytics.AnalyticsHistory 
          // No dependencies, so it can be built at any point in a chain.
          return (T) new AnalyticsHistory();

          case 5: // com.belderex.core.AdjustRevenueTracker 
          // Needs only the Application, so the many singletons that request it never start a
          // longer chain through it.
          return (T) new AdjustRevenueTracker(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule));

          case 6: // com.belderex.core.AccessibilityService 
          // Application plus the shared scope.
          return (T) new AccessibilityService(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.scopeProvider.get());

          case 7: // com.belderex.core.ExternalDeviceIdManager 
          // The BlockstoreClient made by provideBlockstoreClient() here stays with this singleton.
          return (T) new ExternalDeviceIdManager(singletonComponentImpl.provideBlockstoreClient(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), singletonComponentImpl.scopeProvider.get());

          case 8: // com.belderex.core.PremiumManager 
          // A first get() here can build a long chain: AnalyticsTracker, NotificationSyncService,
          // CyreZaRemoteService and their own dependencies are created on demand. Adding a
          // dependency that leads back to premiumManagerProvider would close a cycle.
          return (T) new PremiumManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.adjustRevenueTrackerProvider.get(), singletonComponentImpl.accessibilityStateHolderProvider.get());

          case 9: // com.belderex.core.NotificationSyncService 
          // Eight arguments; a first build pulls the tracker, the remote service, the debug store,
          // the device id manager, the permission manager and the scope.
          return (T) new NotificationSyncService(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.debugEnvironmentStoreProvider.get(), singletonComponentImpl.externalDeviceIdManagerProvider.get(), singletonComponentImpl.notificationPermissionManagerProvider.get(), singletonComponentImpl.scopeProvider.get());

          case 10: // app.remote.CyreZaRemoteService 
          // Because this case is memoized, the CoreDataDeserializer and ConnectivityInterceptor
          // made by the two helper calls are created once and stay with the single
          // CyreZaRemoteService.
          return (T) new CyreZaRemoteService(singletonComponentImpl.newNotificationHelper(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.createHttpClient(), singletonComponentImpl.debugEnvironmentStoreProvider.get());

          case 11: // app.repository.DebugEnvironmentStore 
          // Application and preferences only.
          return (T) new DebugEnvironmentStore(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences());

          case 12: // com.belderex.core.NotificationPermissionManager 
          // Needs the tracker, so building it first can build the whole tracker chain.
          return (T) new NotificationPermissionManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.scopeProvider.get());

          case 13: // app.repository.ThemeRepository 
          // Depends on PremiumManager and NotificationSyncService, both of which may build long
          // chains on first use.
          return (T) new ThemeRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.premiumManagerProvider.get(), singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.analyticsProvider.get());

          case 14: // app.repository.PushGroupSettings 
          // CoreDataRepository is requested before CoreDataViewModel; case 16 then asks for the
          // same repository and gets the stored one, so both arguments refer to one
          // CoreDataRepository. The PushGroupRepository from createTimeRepository() stays with
          // this singleton.
          return (T) new PushGroupSettings(singletonComponentImpl.coreDataRepositoryProvider.get(), singletonComponentImpl.coreDataViewModelProvider.get(), singletonComponentImpl.debugEnvironmentStoreProvider.get(), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.createTimeRepository(), singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.remoteConfigRepositoryProvider.get());

          case 15: // app.repository.CoreDataRepository 
          // The single CoreDataRepository keeps the FileStore created for it here.
          return (T) new CoreDataRepository(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore());

          case 16: // com.belderex.core.CoreDataViewModel 
          // A singleton here, not one of the per-view-model providers, so every consumer shares it
          // and its CoreDataRepository.
          return (T) new CoreDataViewModel(singletonComponentImpl.coreDataRepositoryProvider.get());

          case 17: // com.belderex.core.StartupController 
          // Eleven arguments; one new ImagePrefetcher is built and kept, and everything else is a
          // singleton.
          return (T) new StartupController(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.coreDataRepositoryProvider.get(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.notificationInitializerProvider.get(), singletonComponentImpl.aatKitAdServiceProvider.get(), singletonComponentImpl.adjustRevenueTrackerProvider.get(), singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.createPersistence(), singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.analyticsProvider.get());

          case 18: // com.belderex.core.NotificationInitializer 
          // Preferences plus the sync service.
          return (T) new NotificationInitializer(singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.notificationSyncServiceProvider.get());

          case 19: // com.belderex.core.AatKitAdService 
          // Pulls the PremiumManager and accessibility singletons and ends with the Application.
          return (T) new AatKitAdService(singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.adjustRevenueTrackerProvider.get(), singletonComponentImpl.premiumManagerProvider.get(), singletonComponentImpl.accessibilityStateHolderProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule));

          case 20: // com.belderex.core.FavouritesRepository 
          // The ImagePrefetcher built here is separate from StartupController's.
          return (T) new FavouritesRepository(singletonComponentImpl.coreDataViewModelProvider.get(), singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.createPersistence(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.debugEnvironmentStoreProvider.get());

          case 21: // app.repository.UniversalDataRepository 
          // Its FileStore is made once, when this singleton is built.
          return (T) new UniversalDataRepository(singletonComponentImpl.cyreZaRemoteServiceProvider.get(), singletonComponentImpl.provideFileStore());

          case 22: // app.notifications.NotificationViewModel 
          // Tracker plus the shared scope.
          return (T) new NotificationViewModel(singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.scopeProvider.get());

          case 23: // app.repository.CoreDataRepository2 
          // Only the remote service.
          return (T) new CoreDataRepository2(singletonComponentImpl.cyreZaRemoteServiceProvider.get());

          case 24: // com.belderex.core.RatePopupManager 
          // The ReviewManager is created inside this memoized case, so one exists per singleton
          // component.
          return (T) new RatePopupManager(RatePopupManager.ReviewManagerProvider.INSTANCE.createReviewManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule)), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.provideAppPreferences());

          case 25: // com.belderex.core.ChromeSessionProvider 
          // No dependencies.
          return (T) new ChromeSessionProvider();

          case 26: // com.belderex.newsfeature.video.NativePIPHandler 
          // Context plus the shared scope.
          return (T) new NativePIPHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule), singletonComponentImpl.scopeProvider.get());

          case 27: // billing.PurchaselyManager 
          // PurchaselyManager and GpBilling in case 28 both wrap the same PremiumManager.
          return (T) new PurchaselyManager(singletonComponentImpl.premiumManagerProvider.get());

          case 28: // billing.GpBilling 
          return (T) new GpBilling(singletonComponentImpl.premiumManagerProvider.get());

          case 29: // app.config.ThemeManager 
          // Six singleton inputs, including the shared scope.
          return (T) new ThemeManager(singletonComponentImpl.provideAppPreferences(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.premiumManagerProvider.get(), singletonComponentImpl.notificationSyncServiceProvider.get(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.scopeProvider.get());

          case 30: // overlay.VideoOverlayChannel 
          // No dependencies; one channel shared across the graph.
          return (T) new VideoOverlayChannel();

          case 31: // app.database.AppDatabase 
          // Memoized, so DatabaseModule.provideAppDatabase runs once per singleton component.
          return (T) DatabaseModule.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule));

          case 32: // app.notifications.NotificationNavigator 
          // Eight arguments; its match DAO comes from the database singleton at build time.
          return (T) new NotificationNavigator(singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.analyticsProvider.get(), singletonComponentImpl.adjustRevenueTrackerProvider.get(), singletonComponentImpl.consentManagerProvider.get(), singletonComponentImpl.videoOverlayChannelProvider.get(), singletonComponentImpl.chromeSessionProvider.get(), singletonComponentImpl.scopeProvider.get(), DaoModule.provideMatchDao(singletonComponentImpl.appDatabaseProvider.get()));

          case 33: // app.config.ConfigRepository
          // Built from its data sources; its init starts the first config load on the scope.
          return (T) new ConfigRepository(new ConfigRemoteDataSource(singletonComponentImpl.cyreZaRemoteServiceProvider.get()), new CoreDataCache(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule)), new ConfigInitialDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule)), singletonComponentImpl.scopeProvider.get(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), new CoreDataAdapter(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule));

          case 34: // com.belderex.core.GlobalAdsRepository
          // The NetworkConnectivityManager is created inside this memoized case; requesting this
          // first also builds ConfigRepository and the remote service.
          return (T) new GlobalAdsRepository(singletonComponentImpl.configRepositoryProvider.get(), singletonComponentImpl.remoteConfigRepositoryProvider.get(), singletonComponentImpl.scopeProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.contextModule), new NetworkConnectivityManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.contextModule)));

          // Any id outside 0 to 34 throws.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
