/*
 * Shows a modal dialog with a centered title and message above two full-width buttons, confirm
 * over cancel, and reports user choices through the caller's lambdas. The caller owns the
 * visibility flag, and the dialog changes it only through setShowDialog. Two preview functions
 * render a sample in light and dark settings.
 */
package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import us.zoom.videomeetings.R

/**
 * cancelButton defaults to an empty string, but the cancel button is still drawn and still
 * clickable, just without a label.
 */
@Composable
fun ZmCustomDialog(
    activity: ComponentActivity?,
    title: String,
    message: String,
    okButton: String,
    cancelButton: String = "",
    onDismissClicked: () -> Unit,
    onOkClicked: () -> Unit,
    setShowDialog: (Boolean) -> Unit
) {
    // Back presses and outside taps call setShowDialog(true), not false. Only the cancel button
    // reports false.
    Dialog(onDismissRequest = {
        setShowDialog(true)
    })
    {
        ZmTheme {
            Surface(
                shape = RoundedCornerShape(dimensionResource(R.dimen.zm_margin_medium)),
                color = MaterialTheme.colorScheme.background
            ){
                Box(
                    contentAlignment = Alignment.Center
                ){
                    // Arrangement.Center has no visible effect because the column sizes to its
                    // content. Spacing comes from the Spacers, which end with a medium gap below
                    // the cancel button.
                    Column (
                        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.zm_margin_large)),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        Text(
                            text = title,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleLarge
                        )

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.zm_margin_large)))

                        // The explicit 16.sp overrides the font size from bodySmall, while the
                        // other style attributes still come from the theme.
                        Text(
                            text = message,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall
                        )

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.zm_margin_32dp)))

                        // The confirm button only invokes onOkClicked. It neither clears the show
                        // flag nor finishes the activity, so the caller must hide the dialog
                        // itself. buttonColors gives this TextButton a filled primaryContainer
                        // background, against which the label uses a fixed white color resource.
                        TextButton(
                            onClick = onOkClicked,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = true,
                            shape = RoundedCornerShape(dimensionResource(R.dimen.zm_dialog_margin_12dp)),
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                        ){
                            Text(
                                text = okButton,
                                modifier = Modifier.padding(dimensionResource(R.dimen.zm_margin_small)),
                                color = colorResource(R.color.zm_v1_white),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Normal,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.zm_margin_large)))

                        // The order is the dismiss callback, then hiding the dialog, then
                        // finishing the activity. The caller's callback therefore runs while the
                        // activity is still alive. With a null activity, only the first two steps
                        // happen.
                        TextButton(
                            onClick = {
                                onDismissClicked()
                                setShowDialog(false)
                                activity?.finish()
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = true,
                            shape = RoundedCornerShape(dimensionResource(R.dimen.zm_dialog_margin_12dp)),
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                        ){
                            // The label takes the theme's secondary color over a
                            // secondaryContainer fill. The 17.sp size again overrides bodyMedium's
                            // size.
                            Text(
                                text = cancelButton,
                                modifier = Modifier.padding(dimensionResource(R.dimen.zm_margin_small)),
                                color = MaterialTheme.colorScheme.secondary,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Normal,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }

                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.zm_margin_medium)))
                    }
                }
            }
        }
    }
}

/**
 * Preview with the default white background, wrapped in a plain MaterialTheme.
 */
@Preview(showBackground = true, name = "dialogLight")
@Composable
fun dialogLight() {
    MaterialTheme {
        ZmCustomDialogPreview()
    }
}

/**
 * Same content as dialogLight, drawn on a fixed dark preview background. The theme itself stays
 * the same, so only the backdrop behind the content changes.
 */
@Preview(showBackground = true, name = "dialogDark", backgroundColor = 0xFF292829)
@Composable
fun dialogDark() {
    MaterialTheme {
        ZmCustomDialogPreview()
    }
}
