/*
 * Exception handler usable as a function value that discards every exception it receives.
 */
package app.tools

object ErrorSink : (Exception) -> Unit {
    override fun invoke(p1: Exception) {
        // 忽略异常
    }
}
