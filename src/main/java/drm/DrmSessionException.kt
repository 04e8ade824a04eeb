package drm

import java.io.IOException

class DrmSessionException(cause: Throwable) : IOException(cause)

class KeysExpiredException : Exception()

class UnsupportedSchemeException : Exception()
