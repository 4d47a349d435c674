/*
 * Feeds a ViewPager from a fixed list of Tab entries. Each page fragment is built from the tab's
 * class name and extras, and the tab's title and width are used when set. Pages already created
 * are found through the FragmentManager by tag, so getFragment returns null for pages not yet
 * created.
 */
package com.belderex.core

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabAdapter(
        private val fm: FragmentManager,
        private val viewPagerId: Int,
        context: Context,
        private val fragments: List<Tab>
) : FragmentPagerAdapter(fm) {

    /**
     * Keeps only the application context, so the adapter holds no reference to an activity.
     */
    private val context: Context = context.applicationContext

    override fun getItem(position: Int): Fragment {
        val tab = fragments[position]
        return Fragment.instantiate(context, tab.className, tab.extras)
    }

    override fun getPageWidth(position: Int) =
            fragments[position].pageWidth ?: super.getPageWidth(position)

    override fun getPageTitle(position: Int) =
            fragments[position].title ?: super.getPageTitle(position)

    override fun getCount(): Int = fragments.size

    // Looks up the fragment by the tag FragmentPagerAdapter gives its pages
    fun getFragment(position: Int): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:${this.getItemId(position)}")

    /**
     * Returns null when no tab has this id. If several tabs share the id, the first one is used.
     */
    fun getFragmentById(id: String): Fragment? =
            fragments.indexOfFirst { it.id == id }.let { if (it != -1) getFragment(it) else null }

    fun getFragmentId(position: Int): String = fragments[position].id

    class Tab(
            val id: String,
            val className: String,
            val title: String? = null,
            val extras: Bundle? = null,
            val pageWidth: Float? = null
    )
}
