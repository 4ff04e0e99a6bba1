/*
 * Uses Size equality, so any size with both dimensions Undefined counts.
 */
package app.imaging

val Size.isUndefined: Boolean get() = this == Size.UNDEFINED
