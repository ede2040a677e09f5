/*
 * A bottom sheet that lists the meeting's plugins from UiKitManager.meeting, one row each with the
 * plugin's name and an Open or Close button. onCreateView builds an empty scrolling column, and
 * onViewCreated fills it through showPlugins, which reads the design tokens and plugin lists each
 * time it runs. A tap toggles that plugin and closes the sheet.
 */
package plugins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.resources.DesignTokenHolder
import app.resources.UiKitManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.io.uikit.view.button.DyteButton

/**
 * The plugins the meeting offers, each with a button that turns it on for everyone or off again.
 */
class PluginsBottomSheet : BottomSheetDialogFragment() {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val tokens = DesignTokenHolder.designTokens
        // This is 16 dp in pixels: on a screen of density 2.0 it gives 32 px of padding on each
        // side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(tokens.colors.background.base)
        }
        return ScrollView(context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPlugins()
    }

    private fun showPlugins() {
        val context = requireContext()
        val tokens = DesignTokenHolder.designTokens
        val meeting = UiKitManager.meeting
        // Clearing first makes a repeated call rebuild the rows instead of appending to them.
        list.removeAllViews()
        list.addView(TextView(context).apply {
            text = "Plugins"
            textSize = 18f
            setTextColor(tokens.colors.text.primary.color)
        })
        val plugins = meeting.permissions.all
        if (plugins.isEmpty()) {
            list.addView(TextView(context).apply {
                text = "No plugins"
                setTextColor(tokens.colors.text.body.secondary)
            })
        }
        plugins.forEach { plugin ->
            val active = meeting.permissions.plugins.any { it.id == plugin.id }
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            row.addView(TextView(context).apply {
                text = plugin.name
                setTextColor(tokens.colors.text.primary.color)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(DyteButton(context).apply {
                text = if (active) "Close" else "Open"
                setOnClickListener {
                    if (active) plugin.deactivate() else plugin.activate()
                    // The sheet closes after each tap, so a row whose captured state has just
                    // changed is not tapped again.
                    dismiss()
                }
            })
            list.addView(row)
        }
    }
}
