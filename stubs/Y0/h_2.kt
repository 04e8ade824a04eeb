// Stand-in for decoder counters (used as a lock and as the event payload).
package Y0

class h_2
