/*
 * Holds the pen colour and eraser switch for each crosshair as Compose state, and turns a changed
 * drawing into PNG bytes for the renderer. The current image is decoded, re-encoded and stored as
 * the entity or the default texture.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.polyfrost.compose.render.PolyColor
import pelravan.entitycrosshair.utils.toBufferedImage

/** The crosshair options; held as Compose state so that the editors follow a change. */
object EntityCrosshairConfig {
    var entityColorState by mutableStateOf(PolyColor(0xFFFFFFFF.toInt()))
    var generalColorState by mutableStateOf(PolyColor(0xFFFFFFFF.toInt()))
    var entityEraserEnabledState by mutableStateOf(false)
    var generalEraserEnabledState by mutableStateOf(false)

    /**
     * An image that fails to decode leaves the last texture in place.
     */
    fun onEntityChanged(data: CrosshairSetData) {
        data.current.img.toBufferedImage()?.let { CrosshairRenderer.updateEntityTexture(CrosshairRenderer.toPngBytes(it)) }
    }

    fun onGeneralChanged(data: CrosshairSetData) {
        data.current.img.toBufferedImage()?.let { CrosshairRenderer.updateDefaultTexture(CrosshairRenderer.toPngBytes(it)) }
    }
}
