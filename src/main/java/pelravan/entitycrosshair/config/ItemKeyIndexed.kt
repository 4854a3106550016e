/*
 * Turns a per-item key function into a per-index one by looking up the item at that index in the
 * captured list.
 */
package pelravan.entitycrosshair.config

private class ItemKeyIndexed(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
