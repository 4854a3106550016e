/*
 * Returns a tap callback that makes a preset the current crosshair. It picks a canvas size, stores
 * a copy of the preset with that size, loads its pixels, and then persists the update.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import org.polyfrost.oneconfig.api.config.v1.Property
import pelravan.entitycrosshair.utils.toBufferedImage

internal fun tapPresetHandler(
    preset: CrosshairEntry,
    pixels: MutableState<Map<Int, Int>>,
    canvasSize: MutableState<Int>,
    setData: MutableState<CrosshairSetData>,
    prop: Property<*>,
    entityMode: Boolean,
): (Offset) -> Unit = {
    val image = preset.img.toBufferedImage()
    val size = if (image != null) {
        // Clamps the decoded image height to 15..37: a height of 64 gives 37, a height of 10 gives
        // 15, and 20 stays 20.
        image.height.coerceIn(15, 37)
    } else {
        // With no image, the current canvas size is kept.
        canvasSize.value
    }
    val data = setData.value
    val updated = data.copy(current = preset.copy(), canvasSize = size)
    setData.value = updated
    pixels.value = loadPixelsFromBase64(preset.img)
    canvasSize.value = size
    CrosshairEditorVisualizer.persist(prop, entityMode, setData, updated)
}
