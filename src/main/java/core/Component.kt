package core

abstract class Component(@JvmField val host: Any?)
