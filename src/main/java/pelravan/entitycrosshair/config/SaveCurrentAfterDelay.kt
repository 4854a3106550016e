/*
 * Waits 250 ms, then saves the editor's current canvas, pixels and set data through the
 * visualizer.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import org.polyfrost.oneconfig.api.config.v1.Property

internal suspend fun saveCurrentAfterDelay(
    canvasSize: MutableState<Int>,
    pixels: MutableState<Map<Int, Int>>,
    setData: MutableState<CrosshairSetData>,
    prop: Property<*>,
    entityMode: Boolean,
) {
    // If the coroutine is cancelled during this wait, saveCurrent is never called.
    delay(250L)
    CrosshairEditorVisualizer.saveCurrent(canvasSize, pixels, setData, prop, entityMode)
}
