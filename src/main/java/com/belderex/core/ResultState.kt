/*
 * Closed set of three result states, each a singleton object.
 */
package com.belderex.core

sealed class ResultState {

            object SuccessState : ResultState()

            object LoadingState : ResultState()

            object ErrorState : ResultState()
}
