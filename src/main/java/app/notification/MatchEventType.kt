/*
 * Extension predicates that sort a PushMessage by its type code into state, red-card or general
 * events. No code appears in more than one set.
 */
package app.notification

import app.push.PushMessage

fun PushMessage.isMatchStateEvent(): Boolean {
    return this.type in listOf(19, 25, 28, 15, 16, 17)
}

fun PushMessage.isRedCardEvent(): Boolean {
    return this.type in listOf(1, 22, 23)
}

fun PushMessage.isGeneralEvent(): Boolean {
    return this.type in listOf(18, 24, 20, 21, 26, 27, 7, 8, 9, 10, 11, 12, 13, 14)
}
