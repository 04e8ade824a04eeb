package datasource

import java.io.IOException

class HttpResponseException(@JvmField val responseCode: Int) : IOException("Response code: $responseCode")

class HttpConnectionException(@JvmField val type: Int, cause: Throwable?) : IOException(cause)

class NetworkDataException(cause: Throwable?) : IOException(cause)

class FileDataException(cause: Throwable?) : IOException(cause)

class InvalidContentException(message: String?) : IOException(message)
