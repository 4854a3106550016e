/*
 * Drives the crosshair editor end to end in a desktop Compose test window. Each test seeds a
 * Property with JSON built from small ARGB images, opens editors through editors(), and acts with
 * clicks, drags, text and slider input. It then reads back what the editor saved through the
 * property, so every check goes through CrosshairSetData and the 37-wide pixel keys.
 * EntityCrosshairConfig and CrosshairRenderer are singletons, so pen state is reset on each run,
 * and texture checks read whatever the last edit pushed.
 */
package pelravan.entitycrosshair.config

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import androidx.compose.ui.unit.Density
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.polyfrost.compose.render.PolyColor
import org.polyfrost.oneconfig.api.config.v1.Property
import pelravan.entitycrosshair.utils.copyToClipboard
import pelravan.entitycrosshair.utils.getImageFromClipboard
import pelravan.entitycrosshair.utils.toBase64

@OptIn(ExperimentalTestApi::class)
class CrosshairEditorVisualizerTest {
    /**
     * Opaque red is the pen colour every test paints with and the colour its seeded pixels use.
     */
    private val red = 0xFFFF0000.toInt()

    /**
     * Gives a transparent image with red only at the listed cells, so its pixel map holds exactly
     * those keys.
     */
    private fun image(width: Int, height: Int, vararg cells: Pair<Int, Int>) =
        BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).apply { cells.forEach { (x, y) -> setRGB(x, y, red) } }

    private fun json(size: Int, current: BufferedImage, vararg presets: BufferedImage) =
        CrosshairSetData(presets.mapTo(mutableListOf()) { CrosshairEntry(it.toBase64()) }, CrosshairEntry(current.toBase64()), size).encode()

    /**
     * The !! needs the editor to have written the property, which the tests expect even when it
     * opened on null.
     */
    private fun saved(prop: Property<String>) = CrosshairSetData.decode(prop.get()!!, "")

    private fun drawn(prop: Property<String>) = loadPixelsFromBase64(saved(prop).current.img)

    // Opens one editor per property, as the config screen calls them, at the given screen density.
    private fun editors(vararg props: Property<String>, density: Float = 1f, test: ComposeUiTest.() -> Unit) =
        runDesktopComposeUiTest(1200, 1400) {
            // These are shared singleton fields, so each run resets them; otherwise an eraser left
            // on by one test would erase in the next.
            EntityCrosshairConfig.entityColorState = PolyColor(red)
            EntityCrosshairConfig.entityEraserEnabledState = false
            setContent {
                CompositionLocalProvider(LocalDensity provides Density(density)) {
                    Column { props.forEach { CrosshairEditorVisualizer().visualize(it) } }
                }
            }
            waitForIdle()
            test()
        }

    // The centre of a cell of the first editor's canvas, which starts at the left, level with Clear.
    private fun ComposeUiTest.cell(x: Int, y: Int, size: Int, density: Float = 1f): Offset {
        val top = onAllNodesWithText("Clear")[0].fetchSemanticsNode().boundsInRoot.top
        // The canvas is 512 dp wide. With 15 cells at density 1 a cell is about 34.1 px, so
        // cell(2, 3) lands near (85.3, top + 119.5); at density 2 each figure doubles.
        val cellPx = 512f * density / size
        return Offset((x + 0.5f) * cellPx, top + (y + 0.5f) * cellPx)
    }

    @Test
    fun opensFromSavedEmptyOrUnreadableText() {
        val entity = Property<String>("entityCrosshairJson", null)
        val general = Property("generalCrosshairJson", json(40, image(20, 20, 1 to 2), image(20, 20)))
        val unreadable = Property<String>("otherCrosshairJson", "{not json")
        editors(entity, general, unreadable) {
            // A null property opens on a 15-cell drawing that is saved at once and sent as a
            // 15-pixel entity texture.
            assertEquals(15, saved(entity).canvasSize)
            assertEquals(15, ImageIO.read(CrosshairRenderer.entityTexture!!.inputStream()).width)
            assertEquals(drawn(entity), loadPixelsFromBase64(saved(entity).current.img))
            assert(drawn(entity).isNotEmpty())
            // Saved at 40, the size reads back as 37, the key stride; the red pixel at (1, 2)
            // keeps key 1 + 2 * 37 = 75.
            assertEquals(37, saved(general).canvasSize)
            assertEquals(mapOf(1 + 2 * 37 to red), drawn(general))
            assertEquals(1, saved(general).presets.size)
            assertEquals(15, saved(unreadable).canvasSize)
            // Unreadable text also falls back to size 15, with a drawing unlike the entity
            // editor's.
            assert(drawn(unreadable).isNotEmpty() && drawn(unreadable) != drawn(entity))
        }
    }

    @Test
    fun canvasSizeIsTypedOrSlidAndOnlyTheEntityEditorDropsOutsidePixels() {
        val entity = Property("entityCrosshairJson", json(20, image(20, 20, 18 to 18)))
        val general = Property("generalCrosshairJson", json(20, image(20, 20, 18 to 18)))
        editors(entity, general) {
            val fields = onAllNodes(hasSetTextAction())
            // Non-digit input is refused, and the field keeps 20.
            fields[0].performTextReplacement("1a")
            fields[0].assertTextEquals("20")
            fields.fetchSemanticsNodes().indices.forEach { fields[it].performTextReplacement("15") }
            waitForIdle()
            assertEquals(15, saved(entity).canvasSize)
            onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).apply {
                fetchSemanticsNodes().indices.forEach { get(it).performSemanticsAction(SemanticsActions.SetProgress) { set -> set(20f) } }
            }
            waitForIdle()
            assertEquals(20, saved(general).canvasSize)
            // After shrinking to 15 and growing back to 20, the entity editor has lost pixel (18,
            // 18). The general one keeps key 18 + 18 * 37 = 684 and sends it in its texture.
            assertEquals(emptyMap<Int, Int>(), drawn(entity))
            assertEquals(mapOf(18 + 18 * 37 to red), drawn(general))
            assertEquals(red, ImageIO.read(CrosshairRenderer.defaultTexture!!.inputStream()).getRGB(18, 18))
        }
    }

    @Test
    fun paintsOnPressAndDragErasesAndClears() {
        val prop = Property<String>("entityCrosshairJson", json(15, image(15, 15)))
        editors(prop) {
            // Pressing on (2, 3) and dragging right paints each cell passed, giving keys 113, 114
            // and 115.
            onRoot().performMouseInput { moveTo(cell(2, 3, 15)); press(); moveTo(cell(3, 3, 15)); moveTo(cell(4, 3, 15)); release() }
            waitForIdle()
            assertEquals(setOf(2 + 3 * 37, 3 + 3 * 37, 4 + 3 * 37), drawn(prop).keys)
            assertEquals(red, ImageIO.read(CrosshairRenderer.entityTexture!!.inputStream()).getRGB(2, 3))
            EntityCrosshairConfig.entityEraserEnabledState = true
            // With the eraser on, a tap on (3, 3) removes key 114 only.
            onRoot().performMouseInput { moveTo(cell(3, 3, 15)); press(); release() }
            waitForIdle()
            assertEquals(setOf(2 + 3 * 37, 4 + 3 * 37), drawn(prop).keys)
            onNodeWithText("Clear").performClick()
            waitForIdle()
            assertEquals(emptyMap<Int, Int>(), drawn(prop))
        }
        editors(prop, density = 2f) {
            // At density 2 the cell centres double in pixels, yet the tap still lands on (2, 3),
            // so the editor converts pointer pixels through density.
            onRoot().performMouseInput { moveTo(cell(2, 3, 15, 2f)); press(); release() }
            waitForIdle()
            assertEquals(setOf(2 + 3 * 37), drawn(prop).keys)
        }
    }

    @Test
    fun savesLoadsAndRemovesPresets() {
        val prop = Property("entityCrosshairJson", json(15, image(15, 15, 0 to 0), image(20, 20, 19 to 19)))
        editors(prop) {
            // The property starts with one preset and ends with two after two saves of the same
            // drawing, so a repeat save adds no copy.
            repeat(2) {
                onNodeWithText("Save").performClick()
                mainClock.advanceTimeBy(300)
                waitForIdle()
            }
            assertEquals(2, saved(prop).presets.size)
            val remove = onAllNodesWithText("Remove")[0].fetchSemanticsNode().boundsInRoot
            // A point 100 px above the first Remove falls on that tile's preview, the seeded
            // 20-cell preset, and tapping it loads its size and key 722.
            onRoot().performTouchInput { click(Offset(remove.center.x, remove.top - 100f)) }
            waitForIdle()
            assertEquals(20, saved(prop).canvasSize)
            assertEquals(mapOf(19 + 19 * 37 to red), drawn(prop))
            // Removing the first tile leaves the preset saved here, whose one pixel at (0, 0) has
            // key 0.
            onAllNodesWithText("Remove")[0].performClick()
            waitForIdle()
            assertEquals(mapOf(0 to red), loadPixelsFromBase64(saved(prop).presets.single().img))
        }
    }

    @Test
    fun copiesAndPastesSquareImagesOnly() {
        val prop = Property("entityCrosshairJson", json(15, image(15, 15, 1 to 1)))
        editors(prop) {
            onNodeWithText("Copy").performClick()
            // Copy puts the 15-pixel drawing, red at (1, 1), on the system clipboard.
            val copied = getImageFromClipboard()!!
            assertEquals(15, copied.width)
            assertEquals(red, copied.getRGB(1, 1))
            copyToClipboard(image(20, 21, 5 to 5))
            // A 20 by 21 image is not square, so Paste leaves the size at 15.
            onNodeWithText("Paste").performClick()
            waitForIdle()
            assertEquals(15, saved(prop).canvasSize)
            copyToClipboard(image(20, 20, 5 to 5))
            onNodeWithText("Paste").performClick()
            waitForIdle()
            // A square 20-pixel image is taken whole, giving size 20 and key 5 + 5 * 37 = 190.
            assertEquals(20, saved(prop).canvasSize)
            assertEquals(mapOf(5 + 5 * 37 to red), drawn(prop))
        }
    }
}
