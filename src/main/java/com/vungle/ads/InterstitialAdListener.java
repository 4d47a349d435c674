/*
 * Interstitial ad callback interface that redeclares eight BaseAdListener callbacks without
 * changing their signatures, covering loading, playback, clicks, impressions and leaving the
 * application.
 */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {


  @Override
  void onAdClicked(BaseAd baseAd);

  @Override
  void onAdEnd(BaseAd baseAd);

  /**
   * Loading and playback failures arrive through separate callbacks, and each carries a
   * VungleError.
   */
  @Override
  void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError);

  @Override
  void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError);

  @Override
  void onAdImpression(BaseAd baseAd);

  @Override
  void onAdLeftApplication(BaseAd baseAd);

  @Override
  void onAdLoaded(BaseAd baseAd);

  @Override
  void onAdStart(BaseAd baseAd);
}
