// Stand-in for WorkManager's operation states.
package androidx.work

import a5.d7_2

class u_2 : d7_2()
class s_2(val a: Throwable) : d7_2()
interface v_2 { companion object { val J0: d7_2 = object : d7_2() {} } }
