package media2

// Callback that does nothing.
internal class NoOpCallback : () -> Unit {
    override fun invoke() {}
}
