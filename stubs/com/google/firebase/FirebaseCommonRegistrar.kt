// Stand-in for the Firebase core registrar that cleans version-entry values.
package com.google.firebase

class FirebaseCommonRegistrar {
    companion object {
        @JvmStatic
        fun a(installerPackageName: String) = installerPackageName.replace(' ', '_').replace('/', '_')
    }
}
