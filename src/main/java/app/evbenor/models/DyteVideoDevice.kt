/*
 * A camera identified by its id and lens facing, compared by value.
 */
package app.evbenor.models

data class DyteVideoDevice(val id: String, val type: LensFacing) {
    companion object
}
