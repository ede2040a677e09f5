package meeting

/** What the signalling layer needs to know of the meeting it belongs to. */
interface MetaController {
    val authToken: String
}
