/*
 * Declares an empty class with no members or state.
 */
package tracks

class Route
