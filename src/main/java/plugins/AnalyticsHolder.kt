/*
 * Holds one AnalyticsClient fixed at construction.
 */
package plugins

import com.google.android.gms.internal.measurement.AnalyticsClient

class AnalyticsHolder(val analytics: AnalyticsClient)
