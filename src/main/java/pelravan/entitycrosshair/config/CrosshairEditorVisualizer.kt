/*
 * Provides a pixel editor for a crosshair image stored in a config property, with one variant for
 * the entity crosshair and one for the general crosshair. The property string is decoded into set
 * data, and its current image becomes a sparse map of ARGB colours keyed by x + y * 37. Edits made
 * by painting, clearing, pasting or resizing replace that map, which triggers effects that render
 * it back to an image, persist the re-encoded data and notify the config. Saving appends the
 * current image to the preset list unless an identical image is already stored, and clicking a
 * preset tile loads it back into the editor.
 */
package pelravan.entitycrosshair.config

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.awt.image.BufferedImage
import kotlinx.coroutines.launch
import org.polyfrost.oneconfig.api.config.v1.Property
import org.polyfrost.oneconfig.api.config.v1.Visualizer
import pelravan.entitycrosshair.utils.copyToClipboard
import pelravan.entitycrosshair.utils.getImageFromClipboard
import pelravan.entitycrosshair.utils.toBase64

class CrosshairEditorVisualizer : Visualizer {

    @Composable
    override fun visualize(prop: Property<*>) {
        // This flag picks the default image, the entity-only trimming of out-of-range pixels, the
        // pen colour state and which config change callback runs.
        val isEntity = prop.id == "entityCrosshairJson"
        val defaultImg = if (isEntity) {
            "iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAALklEQVR42mNgGH7gPxCQrAGmCZkmyiBkRbjYtPEjPmfT3nay/UxRaFMUz0MDAAARS2Od/Bu+BgAAAABJRU5ErkJggg=="
        } else {
            "iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAAHklEQVR42mNgGH7gPxAMQc0k2wQDyDaji4+G9pADAJoJM827QMwQAAAAAElFTkSuQmCC"
        }

        // Keyed by prop.id, so showing a different property re-decodes its value; a null property
        // value is passed to decode as an empty string together with the default image.
        val setDataState = remember(prop.id) { mutableStateOf(CrosshairSetData.decode(prop.get()?.toString() ?: "", defaultImg)) }
        var setData by setDataState

        // Sparse map: only pixels that were drawn or have non-zero alpha are present, and a
        // missing key means fully transparent.
        val pixels = remember(prop.id) { mutableStateOf(loadPixelsFromBase64(setData.current.img)) }
        // Clamped to 15..37 so that the stride of 37 used for pixel keys always covers every
        // column.
        val canvasSizeState = remember(prop.id) { mutableStateOf(setData.canvasSize.coerceIn(15, 37)) }
        var canvasSize by canvasSizeState
        var canvasSizeText by remember { mutableStateOf(canvasSize.toString()) }
        val scope = rememberCoroutineScope()

        fun persist(newSetData: CrosshairSetData) {
            persist(prop, isEntity, setDataState, newSetData)
        }

        // Saves after a short delay, in a scope that the editor keeps.
        fun saveCurrent() {
            scope.launch { saveCurrentAfterDelay(canvasSizeState, pixels, setDataState, prop, isEntity) }
        }

        fun loadImageIntoEditor(image: BufferedImage) {
            // Only square images within the editor's size range are accepted, so a 16x16 image
            // loads and a 40x40 or 16x20 image is ignored without any message.
            if (image.width != image.height || image.width !in 15..37) return
            canvasSize = image.height
            val newPixels = HashMap<Int, Int>()
            for (y in 0 until image.height) {
                for (x in 0 until image.width) {
                    val c = image.getRGB(x, y)
                    // Pixels whose alpha byte is zero are skipped to keep the map sparse; for
                    // example x = 3, y = 2 is stored under 3 + 2 * 37 = 77.
                    if ((c ushr 24) != 0) newPixels[x + y * 37] = c
                }
            }
            // Assigning a new map changes the effect keys below, which then re-render and persist
            // it.
            pixels.value = newPixels
        }

        // In entity mode, pixels outside the current size are dropped, so shrinking from 37 to 20
        // removes any pixel with x or y of 20 or more; in general mode they are kept and come back
        // if the canvas grows again.
        LaunchedEffect(prop.id, pixels.value, canvasSize) {
            if (isEntity) {
                val filtered = pixels.value.filterKeys { idx ->
                    val x = idx % 37
                    val y = idx / 37
                    x < canvasSize && y < canvasSize
                }
                // Assigning only when something was removed keeps this effect from restarting
                // itself endlessly on an unchanged map.
                if (filtered.size != pixels.value.size) pixels.value = filtered
            }
        }

        // Runs after every pixel or size change, so each edit is stored right away, not only when
        // Save is pressed.
        LaunchedEffect(prop.id, pixels.value, canvasSize) {
            val newBase64 = renderPixelsToImage(pixels, canvasSize).toBase64()
            val newSetData = setData.copy(
                current = setData.current.copy(img = newBase64),
                canvasSize = canvasSize
            )
            // Skipping equal data avoids writing the property and calling the config callbacks
            // when decoding and re-encoding yield the same result.
            if (newSetData != setData) {
                persist(newSetData)
            }
            renderCrosshairTexture(isEntity, canvasSizeState, pixels)
        }

        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {

            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Canvas size:", modifier = Modifier.width(100.dp), color = Color.White)
                // Over 15..37, 21 intermediate steps plus both ends give 23 positions, one for
                // each whole size.
                Slider(
                    value = canvasSize.toFloat(),
                    onValueChange = {
                        canvasSize = it.toInt().coerceIn(15, 37)
                        canvasSizeText = canvasSize.toString()
                    },
                    modifier = Modifier.weight(1f),
                    valueRange = 15f..37f,
                    steps = 21
                )
                Spacer(modifier = Modifier.width(8.dp))
                OutlinedTextField(
                    value = canvasSizeText,
                    onValueChange = { newText ->
                        if (newText.all { it.isDigit() }) {
                            // An empty field passes the digit check but gives no number, so the
                            // size stays the same; a typed value such as 99 is clamped to 37 while
                            // the field still shows 99.
                            canvasSizeText = newText
                            newText.toIntOrNull()?.let { value ->
                                canvasSize = value.coerceIn(15, 37)
                            }
                        }
                    },
                    modifier = Modifier.width(80.dp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = Color.White,
                        disabledTextColor = Color.White,
                        cursorColor = Color.White,
                        focusedBorderColor = Color.White,
                        unfocusedBorderColor = Color.White,
                        focusedLabelColor = Color.White,
                        unfocusedLabelColor = Color.White
                    )
                )
            }

            Row(verticalAlignment = Alignment.Top) {
                val canvasDp = 512.dp
                // Each cell gets an equal share of the fixed 512 dp square, so at density 1 and
                // size 16 a cell is 32 px wide.
                val cellPx = with(LocalDensity.current) { canvasDp.toPx() } / canvasSize
                // Used as a pointerInput key together with the canvas size, so the gesture handler
                // restarts with fresh values when either one changes.
                val penColor = if (isEntity) EntityCrosshairConfig.entityColorState else EntityCrosshairConfig.generalColorState
                Canvas(
                    modifier = Modifier.size(canvasDp).pointerInput(canvasSize, penColor) {
                        // Paints on press and on drag, or erases while the eraser option is on.
                        with(paintPointerHandler(isEntity, cellPx, pixels, penColor, canvasSizeState)) { invoke() }
                    },
                    onDraw = {
                        drawGrid(canvasSize, cellPx, pixels.value)
                    }
                )

                Spacer(modifier = Modifier.width(16.dp))
                Column {
                    Button(
                        onClick = {
                            pixels.value = emptyMap()
                        },
                        modifier = Modifier.padding(bottom = 4.dp)
                    ) {
                        Text("Clear")
                    }

                    Button(
                        onClick = {
                            saveCurrent()
                        },
                        modifier = Modifier.padding(bottom = 4.dp)
                    ) {
                        Text("Save")
                    }

                    Button(
                        onClick = {
                            getImageFromClipboard()?.let { loadImageIntoEditor(it) }
                        },
                        modifier = Modifier.padding(bottom = 4.dp)
                    ) {
                        Text("Paste")
                    }

                    Button(
                        onClick = {
                            copyToClipboard(renderPixelsToImage(pixels, canvasSize))
                        }
                    ) {
                        Text("Copy")
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            Text("Saved presets (click to load):", modifier = Modifier.padding(bottom = 4.dp), color = Color.White)

            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.height(340.dp)
            ) {
                // Tiles are laid out by index into the preset list, three per row.
                items(setData.presets.size) {
                    val entry = setData.presets[it]
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .background(if (setData.current == entry) Color.White.copy(alpha = 0.4f) else Color.Transparent)
                    ) {
                        PresetTile(setData.presets, canvasSizeState, setDataState, pixels, prop, isEntity)(this@items, it)
                    }
                }
            }
        }
    }

    companion object {
        // Pixels are keyed by x + y * 37, 37 being the largest canvas size
        fun renderPixelsToImage(pixels: MutableState<Map<Int, Int>>, size: Int): BufferedImage {
            val img = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    img.setRGB(x, y, pixels.value[x + y * 37] ?: 0)
                }
            }
            return img
        }

        @Suppress("UNCHECKED_CAST")
        fun persist(prop: Property<*>, isEntity: Boolean, setDataState: MutableState<CrosshairSetData>, newSetData: CrosshairSetData) {
            var setData by setDataState
            setData = newSetData
            (prop as Property<Any>).set(newSetData.encode())
            if (isEntity) {
                EntityCrosshairConfig.onEntityChanged(newSetData)
            } else {
                EntityCrosshairConfig.onGeneralChanged(newSetData)
            }
        }

        fun saveCurrent(
            canvasSizeState: MutableState<Int>,
            pixels: MutableState<Map<Int, Int>>,
            setDataState: MutableState<CrosshairSetData>,
            prop: Property<*>,
            isEntity: Boolean,
        ) {
            // These delegates read the state when saving runs, not when the call was scheduled.
            val canvasSize by canvasSizeState
            val setData by setDataState
            val image = renderPixelsToImage(pixels, canvasSize)
            val base64 = image.toBase64()
            // Presets are matched by their encoded image alone, so saving an image that is already
            // stored leaves the list as it is, yet it still becomes current.
            val existing = setData.presets.firstOrNull { it.img == base64 }
            val newCurrent = setData.current.copy(img = base64)
            val newPresets = if (existing != null) {
                setData.presets.toMutableList()
            } else {
                (setData.presets + newCurrent.copy()).toMutableList()
            }
            persist(prop, isEntity, setDataState, setData.copy(presets = newPresets, current = newCurrent, canvasSize = canvasSize))
        }
    }
}
