/*
 * Declares a memberless class visible only inside its own Kotlin module.
 */
package app.marker

internal class EmptyMarker
