/*
 * Turns a base64 PNG into a sparse map of ARGB ints keyed x + y * 37, and paints such a map as
 * filled squares under a grey grid on a Compose canvas. A third helper makes a Compose bitmap
 * straight from the base64 text. The map is the form the two main functions share: loading fills
 * it, and drawGrid reads only the keys whose x and y fall inside canvasSize.
 */
package pelravan.entitycrosshair.config

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toComposeImageBitmap
import pelravan.entitycrosshair.utils.toBufferedImage

// Pixels are keyed by x + y * 37; zero-alpha pixels are left out, and text that doesn't decode
// gives no pixels.
fun loadPixelsFromBase64(img: String): Map<Int, Int> {
    val image = img.toBufferedImage() ?: return emptyMap()
    val pixels = HashMap<Int, Int>()
    for (y in 0 until image.height) {
        for (x in 0 until image.width) {
            val c = image.getRGB(x, y)
            // The top byte is alpha, so 0xFFFF0000 ushr 24 is 255 and the pixel is kept, while a
            // fully transparent pixel gives 0 and is skipped.
            if ((c ushr 24) != 0) pixels[x + y * 37] = c
        }
    }
    return pixels
}

fun DrawScope.drawGrid(canvasSize: Int, cellPx: Float, pixels: Map<Int, Int>) {
    for (y in 0 until canvasSize) {
        for (x in 0 until canvasSize) {
            pixels[x + y * 37]?.let { drawRect(Color(it), Offset(x * cellPx, y * cellPx), Size(cellPx, cellPx)) }
        }
    }
    val end = canvasSize * cellPx
    // The inclusive range draws canvasSize + 1 lines each way, so both outer borders show; 15
    // cells take 16 lines.
    for (i in 0..canvasSize) {
        drawLine(Color.Gray, Offset(i * cellPx, 0f), Offset(i * cellPx, end))
        drawLine(Color.Gray, Offset(0f, i * cellPx), Offset(end, i * cellPx))
    }
}

fun base64ToImageBitmap(img: String): ImageBitmap? = img.toBufferedImage()?.toComposeImageBitmap()
