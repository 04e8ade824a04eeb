// Stand-in for the extractor's track output types.
package w1

interface F_2

// A track output that discards everything (it keeps nothing).
class m_2 : F_2
