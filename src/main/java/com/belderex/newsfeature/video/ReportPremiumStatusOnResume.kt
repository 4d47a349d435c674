package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import com.google.accompanist.navigation.material.BottomSheetNavigator as b_2
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi

@OptIn(ExperimentalMaterialNavigationApi::class)
fun reportPremiumStatusOnResume(
    bottomSheetNavigator: b_2,
    newsVideoViewModel: NewsVideoViewModel,
    reportPremiumStatusOnResume: MutableState<Boolean>
) {
    // Sends the status at most once per set flag; while the sheet is visible, nothing is sent and the
    // flag stays set.
    if (bottomSheetNavigator.navigatorSheetState.isVisible.not() && reportPremiumStatusOnResume.value) {
        newsVideoViewModel.sendPremiumStatus()
        reportPremiumStatusOnResume.value = false
    }
}
