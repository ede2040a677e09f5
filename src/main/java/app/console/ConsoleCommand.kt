/*
 * Defines a console command run with a prefix, writer and arguments; the companion returns a held
 * command or null.
 */
package app.console

import java.io.PrintWriter

interface ConsoleCommand {
    fun execute(prefix: String, writer: PrintWriter, args: Array<out String>): Boolean

    companion object CommandHolder {
        private var command: ConsoleCommand? = null

        fun getCommand(): ConsoleCommand? {
            return command
        }
    }
}
