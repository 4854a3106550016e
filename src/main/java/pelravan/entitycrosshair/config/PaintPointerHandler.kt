/*
 * Builds a pointer-input handler that runs the paint loop inside a pointer-event scope, so presses
 * and drags on the canvas paint or erase cells.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import org.polyfrost.compose.render.PolyColor

internal fun paintPointerHandler(
    entityMode: Boolean,
    cellPx: Float,
    pixels: MutableState<Map<Int, Int>>,
    penColor: PolyColor,
    canvasSize: MutableState<Int>,
): PointerInputEventHandler = PointerInputEventHandler {
    // cellPx and penColor are fixed when this handler is built, so a later change needs a new
    // handler.
    awaitPointerEventScope { paintWhilePressed(entityMode, cellPx, pixels, penColor, canvasSize) }
}
