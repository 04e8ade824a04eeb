// Stand-in for API client settings.
package E4

class g_2 { companion object { val c = g_2() } }
