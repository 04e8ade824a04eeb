// Stand-in for the engine's text-editing listener marker.
package io.flutter.plugin.editing

interface b_2
