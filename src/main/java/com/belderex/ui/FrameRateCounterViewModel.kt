/*
 * Holds a SharedPreferences instance for its users and adds no behavior beyond BaseViewModel.
 */
package com.belderex.ui

import android.content.SharedPreferences
import base.BaseViewModel

class FrameRateCounterViewModel(val sharedPreferences: SharedPreferences) : BaseViewModel()
