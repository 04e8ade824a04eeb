/*
 * Empty option and config types, and a surface output whose stream config starts null.
 */
package media

class PreviewOptions

class StreamConfig

class SurfaceOutput {
    var config: StreamConfig? = null
}
