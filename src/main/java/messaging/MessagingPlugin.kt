/*
 * A HashMap from String keys to nullable values, sized at construction, and an empty plugin type.
 */
package messaging

class BoundedMap(initialCapacity: Int) : HashMap<String, Any?>(initialCapacity)

class MessagingPlugin
