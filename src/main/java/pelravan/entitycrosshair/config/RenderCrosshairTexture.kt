/*
 * Renders the pixel map at the current canvas size into an image and encodes it as PNG. It then
 * sends it to the entity texture or the default crosshair texture, depending on entityMode.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState

internal fun renderCrosshairTexture(
    entityMode: Boolean,
    canvasSize: MutableState<Int>,
    pixels: MutableState<Map<Int, Int>>,
) {
    val image = CrosshairEditorVisualizer.renderPixelsToImage(
        pixels,
        canvasSize.value
    )
    val pngBytes = CrosshairRenderer.toPngBytes(image)
    if (entityMode) CrosshairRenderer.updateEntityTexture(pngBytes)
    else CrosshairRenderer.updateDefaultTexture(pngBytes)
}
