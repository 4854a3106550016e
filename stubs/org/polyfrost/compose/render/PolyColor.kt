// Stand-in for the config library's PolyColor (not served by any registry here): a colour as
// one ARGB int.
package org.polyfrost.compose.render

data class PolyColor(val argb: Int)
