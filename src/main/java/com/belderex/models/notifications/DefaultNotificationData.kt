/*
 * Carries the fields of one general notification as a single flat holder: news item, competition
 * and match links, sharing flag and deep link.
 */
package com.belderex.models.notifications

/**
 * This is a plain class, not a data class, so equality is by reference and there is no generated
 * toString or copy. Only content, showActionShare, affectedTeam, minute, provider, deepLink,
 * groupNumber and roundNumber are var and can change after construction.
 */
class DefaultNotificationData(val type: Int, val pushId: Int, var content: String, val title: String,
                              val compId: Int, val competitionName: String, val promotion: String, val settingsCountry: Int,
                              val showTable: Boolean, val showScorer: Boolean, val matchId: Long, val showLineUp: Boolean,
                              val showStats: Boolean, val hasLineUp: Boolean, val hasStats: Boolean, val isNews: Int, val newsId: Int,
                              val newsType: Int, val newsUrl: String, val newsUrlAdFree: String, val newsProviderId: Int,
                              val newsProviderColor: String, val imageUrl: String, var showActionShare: Boolean, val videoId: Int,
                              var affectedTeam: String, var minute: Int, var provider: String, var deepLink: String, var groupNumber: Int,
                              var roundNumber: Int)
