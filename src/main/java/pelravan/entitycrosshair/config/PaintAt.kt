package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.math.floor
import org.polyfrost.compose.render.PolyColor

internal fun paintAt(
    cellPx: Float,
    pixels: MutableState<Map<Int, Int>>,
    penColor: PolyColor,
    canvasSize: MutableState<Int>,
    offset: Offset,
    erase: Boolean,
) {
    // floor rounds down, so offsets left of or above the canvas give cell -1 and are skipped.
    val gx = floor(offset.x / cellPx).toInt()
    val gy = floor(offset.y / cellPx).toInt()
    val canvas = canvasSize.value
    if (gx !in 0 until canvas || gy !in 0 until canvas) {
        return
    }

    // Rows use a fixed stride of 37, independent of the current canvas size
    val idx = gx + gy * 37
    // A new map is assigned so the state sees a changed value.
    val newPixels = HashMap(pixels.value)
    if (erase) {
        newPixels.remove(idx)
    } else {
        newPixels[idx] = penColor.argb
    }
    pixels.value = newPixels
}
