/*
 * A map from names to Transports: registering a name again replaces its backend, and get returns
 * null for unknown names and for null.
 */
package processing

import transport.Transport

class BackendRegistry {
    private val backends = HashMap<String, Transport>()

    fun get(name: String?) = backends[name]

    fun register(name: String, backend: Transport) {
        backends[name] = backend
    }
}
