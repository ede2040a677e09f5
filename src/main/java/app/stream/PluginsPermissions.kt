package app.stream

import io.evbenor.core.network.models.PluginConfig

/** What the participant's preset lets them do with plugins, and each plugin's access by id. */
data class PluginsPermissions(
    val canLaunch: Boolean = false,
    val canClose: Boolean = false,
    private val configs: Map<String, PluginConfig> = emptyMap(),
    /** Whether the participant sees the meeting's plugins at all. */
    val canView: Boolean = true,
) {
    fun canActivate(): Boolean = canLaunch

    fun canDeactivate(): Boolean = canClose

    fun getConfigs(): Map<String, PluginConfig> = configs
}
