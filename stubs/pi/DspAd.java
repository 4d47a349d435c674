// Stand-in for the MNG (melnoto) RTB SDK's ad type, shipped obfuscated as pi.DspAd.
package pi;

public interface DspAd {
}
