package app.remote

/** The repositories' name for the service that holds the data, user, image and environment clients. */
typealias RemoteService = CyreZaRemoteService
