package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import db.b_2

fun reportPremiumStatusOnResume(
    bottomSheetNavigator: b_2,
    newsVideoViewModel: NewsVideoViewModel,
    reportPremiumStatusOnResume: MutableState<Boolean>
) {
    // Sends the status at most once per set flag; while q().a() is true, nothing is sent and the
    // flag stays set.
    if (bottomSheetNavigator.q().a().not() && reportPremiumStatusOnResume.value) {
        newsVideoViewModel.sendPremiumStatus()
        reportPremiumStatusOnResume.value = false
    }
}
