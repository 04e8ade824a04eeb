/*
 * Holds one KeyedMap of pending tasks, created together with the registry.
 */
package notifications

import collections.KeyedMap

class PendingRegistry {
    @JvmField val pendingTasks = KeyedMap()
}
