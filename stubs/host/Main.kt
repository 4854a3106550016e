// Stand-in for the game's config screen (the config library's page inside the game, neither to be
// had here): a window with the crosshair config page, whose entries switch between the entity and
// the general crosshair's editor, each beside its options. Each property is saved to
// config/<id>.json in the working directory, so that a second start reopens it.
package host

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import java.io.File
import org.polyfrost.compose.render.PolyColor
import org.polyfrost.oneconfig.api.config.v1.Property
import pelravan.entitycrosshair.config.CrosshairEditorVisualizer
import pelravan.entitycrosshair.config.EntityCrosshairConfig

private fun savedProperty(id: String): Property<String> {
    val file = File("config", "$id.json")
    return object : Property<String>(id, file.takeIf { it.exists() }?.readText()) {
        override fun set(value: String) {
            super.set(value)
            file.parentFile.mkdirs()
            file.writeText(value)
        }
    }
}

fun main() = application {
    val properties = listOf(savedProperty("entityCrosshairJson"), savedProperty("generalCrosshairJson"))
    val visualizer = CrosshairEditorVisualizer()
    var entity by remember { mutableStateOf(true) }
    Window(onCloseRequest = ::exitApplication, title = "Crosshair config", state = rememberWindowState(width = 1000.dp, height = 1150.dp)) {
        Column(Modifier.fillMaxSize().background(Color(0xFF1E2128)).padding(16.dp).verticalScroll(rememberScrollState())) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Button(onClick = { entity = true }, enabled = !entity) { Text("Entity crosshair") }
                Button(onClick = { entity = false }, enabled = entity, modifier = Modifier.padding(horizontal = 8.dp)) { Text("General crosshair") }
                Text("Eraser", color = Color.White)
                Switch(
                    checked = if (entity) EntityCrosshairConfig.entityEraserEnabledState else EntityCrosshairConfig.generalEraserEnabledState,
                    onCheckedChange = {
                        if (entity) EntityCrosshairConfig.entityEraserEnabledState = it else EntityCrosshairConfig.generalEraserEnabledState = it
                    }
                )
                var hex by remember(entity) {
                    val color = if (entity) EntityCrosshairConfig.entityColorState else EntityCrosshairConfig.generalColorState
                    mutableStateOf("%08X".format(color.argb))
                }
                OutlinedTextField(
                    value = hex,
                    onValueChange = { text ->
                        hex = text
                        if (text.length == 8) text.toLongOrNull(16)?.let {
                            if (entity) EntityCrosshairConfig.entityColorState = PolyColor(it.toInt())
                            else EntityCrosshairConfig.generalColorState = PolyColor(it.toInt())
                        }
                    },
                    label = { Text("Pen colour (ARGB hex)") },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(textColor = Color.White, unfocusedLabelColor = Color.LightGray)
                )
            }
            key(entity) { visualizer.visualize(properties[if (entity) 0 else 1]) }
        }
    }
}
