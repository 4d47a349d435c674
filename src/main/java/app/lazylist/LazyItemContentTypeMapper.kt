/*
 * Adapts a content-type selector into an index-based function by applying it to the item wrapped
 * at each position.
 */
package app.lazylist

class LazyItemContentTypeMapper(
    val contentTypeSelector: (Any?) -> Any?,
    val items: List<AnimatedItem<Any>>,
) : Function1<Int, Any?> {
    fun contentTypeAt(index: Int): Any? {
        return contentTypeSelector.invoke(items[index].item)
    }

    override fun invoke(index: Int): Any? {
        return contentTypeAt(index)
    }
}
