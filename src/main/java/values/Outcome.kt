/*
 * Declares an empty class with no members or state.
 */
package values

class Outcome
