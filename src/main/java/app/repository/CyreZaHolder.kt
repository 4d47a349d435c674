/*
 * Holds a CoreApi in a private property and exposes no members.
 */
package app.repository

import app.remote.CoreApi

class CyreZaHolder(private val cyreZaApi: CoreApi)
