/*
 * Renders one preset of a lazy grid as a tile: a preview decoded from the preset's base64 image,
 * if decoding yields a bitmap, and a red Remove button beneath it. Tapping the tile and pressing
 * Remove hand the preset, with the shared canvas size, set data, pixel map and property states, to
 * tapPointerHandler and removePresetAction, which this class only builds and remembers.
 */
package pelravan.entitycrosshair.config

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import org.polyfrost.oneconfig.api.config.v1.Property

@Suppress("LambdaName", "FunctionName")
class PresetTile(
    private val items: List<CrosshairEntry>,
    private val canvasSizeState: MutableState<Int>,
    private val setDataState: MutableState<CrosshairSetData>,
    private val pixels: MutableState<Map<Int, Int>>,
    private val prop: Property<*>,
    private val entityMode: Boolean
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The index comes from the grid and must lie within items, or the list lookup throws.
        val preset = items[index]
        // Keyed on every value the handler captures, so recompositions with unchanged inputs reuse
        // it; because pointerInput is keyed on the handler, a new handler also restarts tap
        // detection.
        val pointerHandler = remember<PointerInputEventHandler>(
            preset, canvasSizeState, setDataState, pixels, prop, entityMode
        ) {
            tapPointerHandler(
                preset, pixels, canvasSizeState, setDataState, prop, entityMode
            )
        }
        // Preset tile: optional preview image above the Remove button
        Column(
            modifier = Modifier.padding(8.dp).pointerInput(preset, pointerHandler),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When decoding returns null the image is skipped and the tile shows only the button;
            // otherwise FilterQuality.None keeps pixels sharp when scaled to 200 dp.
            base64ToImageBitmap(preset.img)?.let { bmp ->
                Image(
                    bitmap = bmp,
                    contentDescription = null,
                    modifier = Modifier.size(200.dp).background(Color(0xFF2E323C)),
                    filterQuality = FilterQuality.None
                )
            }
            val colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFD32F2F))
            // Keyed like the tap handler, so the click lambda stays the same until the preset, set
            // data state, property or entity mode changes.
            val onClick = remember<() -> Unit>(setDataState, prop, entityMode, preset) {
                removePresetAction(
                    setDataState, preset, prop, entityMode
                )
            }
            Button(
                onClick = onClick,
                modifier = Modifier.padding(top = 6.dp),
                colors = colors,
                contentPadding = PaddingValues(6.dp),
            ) {
                Text("Remove")
            }
        }
    }
}
