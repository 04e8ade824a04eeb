package collections

class KeyedMap : HashMap<String, Any?>()
