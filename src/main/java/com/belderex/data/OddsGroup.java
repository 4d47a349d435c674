/*
 * Picks one Odd with the same share-weighted draw that OddProviders uses, restricted to items
 * whose country code equals Utils.getCountry(). The class carries the @Deprecated annotation.
 */
package com.belderex.data;

import android.util.Log;

import com.belderex.utils.Utils;

import java.util.List;

@Deprecated
public class OddsGroup {

    private List<Odd> oddItems;

    public OddsGroup(List<Odd> oddItems) {
        this.oddItems = oddItems;
    }

    /**
     * Shares of matching items are summed, then a draw of 1..sum is matched against consecutive
     * ranges (sum so far, sum + share]. With shares 5 and 5, draws 1–5 pick the first. Zero-share
     * items are never picked.
     */
    public Odd getOdd() {
        // Select odd based on share and country code
        if(oddItems != null) {
            Odd selectedOdd = null;
            int share_sum = 0;
            for (Odd odd : oddItems) {

                //Check if it matches the country
                if (odd.getCountryCode().equals(Utils.getCountry())) {
                    share_sum += odd.getShare();
                }
            }


            // If nothing matches, the sum is 0 and the draw is 1, so the loop below finds no range
            // and null is returned.
            int random = (int) ((Math.random() * (share_sum)) + 1);
            Log.d("ODDS", "ODDS RANDOM: " + random);

            share_sum = 0;
            for (Odd odd : oddItems) {

                //Check if it matches the country
                if (odd.getCountryCode().equals(Utils.getCountry())) {

                    if ( random > share_sum  && random <= (share_sum + odd.getShare())) {
                        //random number hits share range
                        selectedOdd = odd;
                        break;
                    }

                    share_sum += odd.getShare();
                }
            }

            return selectedOdd;
        } else {
            return null;
        }



    }

    /**
     * Returns true as soon as one item has the current country code.
     */
    public boolean hasValidOdd() {

        for (Odd odd : oddItems) {
            if (odd.getCountryCode().equals(Utils.getCountry())) return true;
        }

        return false;
    }

}
