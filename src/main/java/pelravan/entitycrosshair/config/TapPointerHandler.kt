/*
 * Builds a pointer-input handler that detects taps and, on each tap, loads the given preset into
 * the editor.
 */
package pelravan.entitycrosshair.config

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import org.polyfrost.oneconfig.api.config.v1.Property

internal fun tapPointerHandler(
    preset: CrosshairEntry,
    pixels: MutableState<Map<Int, Int>>,
    canvasSize: MutableState<Int>,
    setData: MutableState<CrosshairSetData>,
    prop: Property<*>,
    entityMode: Boolean,
): PointerInputEventHandler = PointerInputEventHandler {
    // The callback captures the preset and the shared states. It ignores the tap offset, so
    // tapping anywhere on the element loads the same preset.
    detectTapGestures(
        onTap = tapPresetHandler(preset, pixels, canvasSize, setData, prop, entityMode),
    )
}
