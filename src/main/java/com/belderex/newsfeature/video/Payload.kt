/*
 * Open base class holding a mutable action string from its constructor.
 */
package com.belderex.newsfeature.video

open class Payload(
    action: String
) {

    var payloadAction = action
}
