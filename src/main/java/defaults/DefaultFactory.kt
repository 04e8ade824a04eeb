package defaults

object DefaultFactory : r5.a_2<Any?> {
    override fun a(): Any? = r5.h_2()
}
