// Stand-in for AppMetrica's activation config classes.
package io.appmetrica.analytics

/**
 * Holds no API key or settings, unlike AppMetrica's config, which is always built from an API key.
 */
class AppMetricaConfig

class AppMetricaLibraryAdapterConfig
