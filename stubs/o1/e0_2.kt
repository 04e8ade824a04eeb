// Stand-in for a chunk's sample queue (a track output).
package o1

class e0_2 : w1.F_2
