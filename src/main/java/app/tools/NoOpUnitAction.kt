/*
 * Function object that accepts any value, including null, and does nothing with it.
 */
package app.tools

object NoOpUnitAction : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
    }
}
