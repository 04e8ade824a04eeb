// Stand-in for a method-call reply callback.
package I6

interface b_2
