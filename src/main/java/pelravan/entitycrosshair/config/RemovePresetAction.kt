/*
 * Builds a click action that removes one preset from the set and persists the result.
 */
package pelravan.entitycrosshair.config

import androidx.compose.runtime.MutableState
import org.polyfrost.oneconfig.api.config.v1.Property

/**
 * The set data is read when the action runs, not when it is built. Matching uses identity, so an
 * equal but distinct entry is kept.
 */
internal fun removePresetAction(
    setData: MutableState<CrosshairSetData>,
    preset: CrosshairEntry,
    prop: Property<*>,
    entityMode: Boolean,
): () -> Unit = {
    val data = setData.value
    val updatedPresets = data.presets.filterNot { it === preset }.toMutableList()
    CrosshairEditorVisualizer.persist(prop, entityMode, setData, data.copy(updatedPresets))
}
