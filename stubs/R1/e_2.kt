// Stand-in for a tagged state factory; o() gives the state its tag names.
package R1

class e_2(val a: Int) { fun o(): Any? = a }
