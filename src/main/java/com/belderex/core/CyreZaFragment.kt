/*
 * Tracks whether this fragment is the one on screen. It compares its screenName with the name
 * passed to updateFragmentFocus: a match counts as gaining focus, and any other name counts as
 * losing it.
 */
package com.belderex.core

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

/**
 * Keeps track of whether the fragment is currently shown to the user.
 */
abstract class CyreZaFragment(
    private val screenName: String = ""
) : Fragment() {

    private var alreadyHadFocus = false
    protected var hasFocus = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasFocus = true
        alreadyHadFocus = true
    }

    fun updateFragmentFocus(newScreenName: String) {
        Log.d("TOR_FRAGMENT", "update focus to '$newScreenName'")
        if(screenName == newScreenName) {
            gainedFocus()
        } else {
            lostFocus()
        }
    }

    open fun lostFocus() {
        hasFocus = false
    }

    open fun gainedFocus() {
        hasFocus = true
        // Because onCreate already sets alreadyHadFocus, every gain after creation also calls
        // regainedFocus.
        if(alreadyHadFocus) {
            regainedFocus()
        }
        alreadyHadFocus = true
        Log.d("TOR_FRAGMENT", "gainedFocus()")
    }

    open fun regainedFocus() {}
}
