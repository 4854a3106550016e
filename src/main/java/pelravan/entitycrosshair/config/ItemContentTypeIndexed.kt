/*
 * Wraps a per-item content-type function so a caller can pass a list index instead of the item.
 */
package pelravan.entitycrosshair.config

@Suppress("LambdaName", "FunctionName")
class ItemContentTypeIndexed(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
