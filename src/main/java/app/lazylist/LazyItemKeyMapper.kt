/*
 * Turns a key selector into an index lookup returning each position's item key.
 */
package app.lazylist

class LazyItemKeyMapper(
    val keySelector: (Any?) -> Any,
    val items: List<AnimatedItem<Any>>,
) : Function1<Int, Any> {
    fun itemKeyAt(index: Int): Any {
        return keySelector.invoke(items[index].item)
    }

    override fun invoke(index: Int): Any {
        return itemKeyAt(index)
    }
}
