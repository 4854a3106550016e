// Stand-in for the config library's Visualizer (not served by any registry here): what the
// config screen calls to draw a property's editor.
package org.polyfrost.oneconfig.api.config.v1

import androidx.compose.runtime.Composable

interface Visualizer {
    @Composable
    fun visualize(prop: Property<*>)
}
