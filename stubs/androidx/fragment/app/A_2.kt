// Stand-in for the camera library's minified init configuration holder.
package androidx.fragment.app

class A_2
