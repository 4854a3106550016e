// Stand-in for the part that hands the crosshair textures to the game, which is not to be had
// here: the PNGs are held for the game to draw, the entity one while the crosshair is on an entity.
package pelravan.entitycrosshair.config

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object CrosshairRenderer {
    var entityTexture: ByteArray? = null
        private set
    var defaultTexture: ByteArray? = null
        private set

    fun toPngBytes(image: BufferedImage): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    fun updateEntityTexture(bytes: ByteArray) {
        entityTexture = bytes
    }

    fun updateDefaultTexture(bytes: ByteArray) {
        defaultTexture = bytes
    }
}
