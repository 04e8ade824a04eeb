/*
 * Holds a RequestSession and a closed flag that starts false.
 */
package preview

import processor.RequestSession

class PreviewHolder(val session: RequestSession) {
    var closed = false
}
