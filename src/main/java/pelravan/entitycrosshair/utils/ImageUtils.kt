/*
 * Converts between images and base64 PNG text, and moves images through the system clipboard.
 * toBase64 and toBufferedImage reverse each other over the PNG bytes made by CrosshairRenderer.
 * Pasted images come back as a BufferedImage whatever form the clipboard gave.
 */
package pelravan.entitycrosshair.utils

import java.awt.Image
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO
import pelravan.entitycrosshair.config.CrosshairRenderer

fun BufferedImage.toBase64(): String = Base64.getEncoder().encodeToString(CrosshairRenderer.toPngBytes(this))

/**
 * Bad base64 and read errors are caught and give null; ImageIO.read also returns null when no
 * reader knows the bytes.
 */
fun String.toBufferedImage(): BufferedImage? =
    runCatching { ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(this))) }.getOrNull()

fun copyToClipboard(image: BufferedImage) {
    // The clipboard entry offers only the image flavour, and asking for any other flavour throws.
    Toolkit.getDefaultToolkit().systemClipboard.setContents(object : Transferable {
        override fun getTransferDataFlavors() = arrayOf(DataFlavor.imageFlavor)
        override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.imageFlavor
        override fun getTransferData(flavor: DataFlavor): Any =
            if (flavor == DataFlavor.imageFlavor) image else throw UnsupportedFlavorException(flavor)
    }, null)
}

// Null when the clipboard holds no image.
fun getImageFromClipboard(): BufferedImage? {
    val image = runCatching {
        Toolkit.getDefaultToolkit().systemClipboard.getData(DataFlavor.imageFlavor) as Image
    }.getOrNull() ?: return null
    if (image is BufferedImage) return image
    // Any other Image kind is drawn at full size onto a new ARGB image, so callers get a
    // BufferedImage.
    return BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB).also {
        it.createGraphics().apply { drawImage(image, 0, 0, null) }.dispose()
    }
}
