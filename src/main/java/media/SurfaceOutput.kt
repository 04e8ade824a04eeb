package media

class PreviewOptions

class StreamConfig

class SurfaceOutput
