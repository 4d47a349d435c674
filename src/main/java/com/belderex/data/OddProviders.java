/*
 * Chooses one OddProvider at random, weighted by share, among those whose country code equals
 * Utils.getCountry(). hasValidProvider only reports whether such a provider exists.
 */
package com.belderex.data;

import android.util.Log;

import com.belderex.utils.Utils;

import java.util.List;

public class OddProviders {

    private List<OddProvider> oddProviders;


    public OddProviders(List<OddProvider> oddProviders) {

        this.oddProviders = oddProviders;
    }

    /**
     * The first pass sums the shares of matching providers; the second gives each one the range
     * (running sum, running sum + share] and returns the one whose range holds the draw. With
     * shares 3 and 7, draws 1–3 pick the first and 4–10 pick the second. A null list returns null.
     */
    public OddProvider selectOddProvider() {
        if(oddProviders != null) {
            OddProvider selectedOddProvider = null;

            int share_sum = 0;
            for (OddProvider oddsGroupProvider : oddProviders) {

                //Check if it matches the country
                if (oddsGroupProvider.getCountryCode().equals(Utils.getCountry())) {
                    share_sum += oddsGroupProvider.getShare();
                }
            }

            // Math.random() is in [0,1), so the draw is 1..share_sum; with no match share_sum is
            // 0, the draw is 1, no range holds it and null is returned.
            int random = (int) ((Math.random() * (share_sum)) + 1);
            Log.d("ODDS", "ODDS RANDOM: " + random);

            share_sum = 0;
            for (OddProvider oddsGroupProvider : oddProviders) {

                //Check if it matches the country
                if (oddsGroupProvider.getCountryCode().equals(Utils.getCountry())) {

                    if ( random > share_sum  && random <= (share_sum + oddsGroupProvider.getShare())) {
                        selectedOddProvider = oddsGroupProvider;
                        break;
                    }

                    share_sum += oddsGroupProvider.getShare();
                }
            }

            return selectedOddProvider;
        } else {
            return null;
        }



    }

    public boolean hasValidProvider() {

        for (OddProvider oddProvider : oddProviders) {
            if (oddProvider.getCountryCode().equals(Utils.getCountry())) return true;
        }

        return false;
    }


}
