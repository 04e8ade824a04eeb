package codec

class DecoderInitException(@JvmField val diagnosticInfo: String?, message: String?) : Exception(message)

class DecoderFailureException(@JvmField val errorCode: Int, message: String?) : Exception(message)
