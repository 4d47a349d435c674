/*
 * Supplies a Size through a suspend call, so implementations may wait for it.
 */
package app.sizing

interface SizeResolver {

    suspend fun size(): Size

}
