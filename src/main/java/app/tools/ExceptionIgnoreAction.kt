package app.tools

/**
 * Takes any Exception and discards it, for where an (Exception) -> Unit is required.
 */
object ExceptionIgnoreAction : (Exception) -> Unit {
    override fun invoke(p1: Exception) {
        // 忽略异常
    }
}
