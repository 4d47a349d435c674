package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import routes.NavRoutes

/**
     * Navigates to the video route on each view model request and reports premium status on resume
     */
    private suspend fun reportSettingsRequests(
        newsVideoViewModel: NewsVideoViewModel,
        navController: NavController,
        reportPremiumStatusOnResume: MutableState<Boolean>
    ) {
        // collect suspends until the flow ends or the calling coroutine is cancelled.
        newsVideoViewModel.settingsRequests.collect {
            // The flag is set before navigating, so it is already true when this screen resumes.
            reportPremiumStatusOnResume.value = true
            navController.navigate(NavRoutes.route("video"))
        }
    }
