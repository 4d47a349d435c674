package com.belderex.newsfeature.video

/** Marks the members of a [WebViewInterface] that the page's JavaScript calls. */
@Target(AnnotationTarget.FUNCTION)
annotation class FromWeb
