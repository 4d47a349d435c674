package app.lazylist

import androidx.compose.animation.core.MutableTransitionState
import org.junit.Assert.assertEquals
import org.junit.Test

/** A lazy list asks for the key and content type of an index; both come from the wrapped item. */
class LazyItemMapperTest {

    private val items = listOf("match_1", "news_2").map { AnimatedItem<Any>(MutableTransitionState(true), it) }

    @Test
    fun keyAndContentTypeAreSelectedFromTheItemAtTheIndex() {
        val keys = LazyItemKeyMapper({ "key_$it" }, items)
        val types = LazyItemContentTypeMapper({ (it as String).substringBefore('_') }, items)

        assertEquals("key_news_2", keys(1))
        assertEquals("match", types(0))
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun anIndexOutsideTheListThrows() {
        LazyItemKeyMapper({ it!! }, items)(2)
    }
}
