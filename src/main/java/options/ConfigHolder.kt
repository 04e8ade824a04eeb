/*
 * Pairs an InfoRecord with an integer kind, both fixed at construction.
 */
package options

class ConfigHolder(@JvmField val info: records.InfoRecord, @JvmField val kind: Int)
