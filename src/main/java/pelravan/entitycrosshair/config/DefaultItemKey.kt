/*
 * A private function object that maps any item to a null key.
 */
package pelravan.entitycrosshair.config

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
