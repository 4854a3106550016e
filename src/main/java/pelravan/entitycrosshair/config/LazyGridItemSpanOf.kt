/*
 * Turns a per-item grid span function into an index-based one. It looks up the item at that index
 * and calls the span function with the given scope as its receiver.
 */
package pelravan.entitycrosshair.config

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class LazyGridItemSpanOf(
    private val span: (LazyGridItemSpanScope.(item: Any?) -> GridItemSpan),
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        return span(scope, items.get(index))
    }
}
