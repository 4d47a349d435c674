// Stand-in for the MNG (melnoto) RTB SDK's ad type, shipped obfuscated as pi.DspBannerAd.
package pi;

public interface DspBannerAd extends DspAd {
}
