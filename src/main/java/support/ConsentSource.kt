/*
 * A source's code is its ordinal as a digit, from UNSET '0' to INITIALIZATION '4'.
 */
package support

enum class ConsentSource {
    UNSET, TCF, API, MANIFEST, INITIALIZATION;

    fun code() = '0' + ordinal
}

enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
