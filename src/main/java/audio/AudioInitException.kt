package audio

class AudioInitException(@JvmField val errorCode: Int, message: String?) : Exception(message)

class AudioWriteException(@JvmField val errorCode: Int, message: String?) : Exception(message)
