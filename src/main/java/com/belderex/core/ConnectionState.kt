/*
 * Closed set of two connection states, each a singleton object.
 */
package com.belderex.core

sealed class ConnectionState {

            object ConnectedState : ConnectionState()

            object DisconnectedState : ConnectionState()
}
