/*
 * Backs a ViewPager2 with three pages, each a new SingleDayMatchesFragment created without
 * arguments, so the position does not change what is built.
 */
package com.belderex.homefeature.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belderex.homefeature.fragments.today.SingleDayMatchesFragment

class TodayPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {

   override fun createFragment(position: Int): Fragment {
       return SingleDayMatchesFragment()
   }

   override fun getItemCount(): Int {
       return 3
   }
}
