/*
 * Waits for pointer events in a loop. While the primary button is held, each press or move paints
 * or erases the cell under the first pointer.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import org.polyfrost.compose.render.PolyColor

internal suspend fun AwaitPointerEventScope.paintWhilePressed(
    entityMode: Boolean,
    cellPx: Float,
    pixels: MutableState<Map<Int, Int>>,
    penColor: PolyColor,
    canvasSize: MutableState<Int>,
) {
    // The loop has no exit condition, so it ends only when the surrounding coroutine is cancelled.
    while (true) {
        val event = awaitPointerEvent()
        // Events with no pointer changes are skipped.
        val change = event.changes.firstOrNull() ?: continue
        val pos = change.position
        // Releases and other event types are ignored, so a stroke covers only press and drag
        // positions.
        if (event.type != PointerEventType.Press && event.type != PointerEventType.Move) {
            continue
        }
        if (event.buttons.isPrimaryPressed) {
            // The eraser flag is read on each event, so toggling it takes effect in the middle of
            // a stroke.
            val erase = if (entityMode) EntityCrosshairConfig.entityEraserEnabledState else EntityCrosshairConfig.generalEraserEnabledState
            paintAt(cellPx, pixels, penColor, canvasSize, pos, erase)
        }
    }
}
