/*
 * Three stateless UI states, Ready, Loading and Failure, as singleton objects.
 */
package com.belderex.core

sealed class UiState {
    object Ready : UiState()
    object Loading : UiState()
    object Failure : UiState()
}
