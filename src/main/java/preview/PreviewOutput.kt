/*
 * Output implementation with no state or behaviour of its own.
 */
package preview

import observers.Output

class PreviewOutput : Output
