// Stand-in for the config library's Property (not served by any registry here): one config
// entry, its id and the value that it holds.
package org.polyfrost.oneconfig.api.config.v1

open class Property<T>(val id: String, private var value: T?) {
    fun get(): T? = value

    open fun set(value: T) {
        this.value = value
    }
}
