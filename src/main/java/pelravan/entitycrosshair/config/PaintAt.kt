package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import org.polyfrost.compose.render.PolyColor

internal fun paintAt(
    cellPx: Float,
    pixels: MutableState<Map<Int, Int>>,
    penColor: PolyColor,
    canvasSize: MutableState<Int>,
    offset: Offset,
    erase: Boolean,
) {
    // toInt truncates toward zero, so offsets in (-cellPx, 0) still land in cell 0.
    val gx = (offset.x / cellPx).toInt()
    val gy = (offset.y / cellPx).toInt()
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
