// Stand-in for the MNG (melnoto) RTB SDK's ad type, shipped obfuscated as pi.DspInterstitialAd.
package pi;

public interface DspInterstitialAd extends DspAd {
}
