/*
 * Wraps one nullable value that callers can read and replace.
 */
package support

class ValueHolder(@JvmField var value: Any?)
