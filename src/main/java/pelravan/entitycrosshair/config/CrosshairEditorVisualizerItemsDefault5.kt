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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import org.polyfrost.oneconfig.api.config.v1.Property

@Suppress("LambdaName", "FunctionName")
class CrosshairEditorVisualizerItemsDefault5(
    private val items: List<CrosshairEntry>,
    private val canvasSizeDelegate: MutableState<Dp>,
    private val setDataDelegate: MutableState<Any>,
    private val pixels: MutableState<Array<Array<Boolean>>>,
    private val prop: Property<*>,
    private val entityMode: Boolean
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        it: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // Two bits per parameter: if the caller left the scope bits empty, ask the composer and
        // record changed (0b0100) or unchanged (0b0010).
        if ((changed and 0b0110) == 0) dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        // Same check for the index, using bits 4 and 5.
        if ((changed and 0b00110000) == 0) dirty = dirty or if (composer.changed(it)) 0b00100000 else 0b00010000
        // The body is skipped only when the masked bits equal 0b10010010 with bit 0 clear;
        // otherwise it runs.
        if (composer.shouldExecute((dirty and 0b10010011) != 0b10010010, dirty and 0b0001)) {
            // Trace start and end must stay paired; both are emitted only while tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1117249557, dirty, -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)"
                )
            }
            // Throws if the grid passes an index beyond items.
            val preset = items[it]
            // Rebuilt only when one of these keys changes, so pointerInput keeps the same handler
            // across recompositions.
            val pointerHandler = remember<PointerInputEventHandler>(
                preset, canvasSizeDelegate, setDataDelegate, pixels, prop, entityMode
            ) {
                `CrosshairEditorVisualizer$visualize$3$3$1$1$1$1`(
                    preset, pixels, canvasSizeDelegate, setDataDelegate, prop, entityMode
                )
            }
            // Preset tile: optional preview image above the apply button
            Column(
                modifier = Modifier.padding(8.dp).pointerInput(preset, pointerHandler),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When decoding returns null, the image is omitted but the button still shows.
                base64ToImageBitmap(preset.img)?.let { bmp ->
                    Image(
                        bitmap = bmp,
                        contentDescription = null,
                        modifier = Modifier.size(200.dp).background(Color(0xFF2E323C)),
                        filterQuality = FilterQuality.None
                    )
                }
                val colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFD32F2F))
                // Keyed like the handler, so Button gets a stable lambda unless a key changes.
                val onClick = remember<() -> Unit>(setDataDelegate, prop, entityMode, preset) {
                    `CrosshairEditorVisualizer$visualize$3$3$1$1$2$2$1`(
                        setDataDelegate, preset, prop, entityMode
                    )
                }
                Button(
                    onClick = onClick,
                    modifier = Modifier.padding(top = 6.dp),
                    colors = colors,
                    contentPadding = PaddingValues(6.dp),
                    content = `ComposableSingletons$CrosshairEditorOptionKt`.`lambda$34648584$EntityCrosshair_EntityCrosshair_2_3_0_26_3__fabric`
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else composer.skipToGroupEnd()
    }
}
