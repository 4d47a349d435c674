/*
 * Shared selector that ignores its argument and always returns null.
 */
package app.lazylist

object NullLambda : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
