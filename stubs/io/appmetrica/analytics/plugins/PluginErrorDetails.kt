// Stand-in for AppMetrica's plug-in error details.
package io.appmetrica.analytics.plugins

/**
 * Carries no exception class, message or stack trace, unlike AppMetrica's error details, which
 * hold all three.
 */
class PluginErrorDetails
