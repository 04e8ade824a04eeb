// Stand-in for the camera implementation's internal state and capture-session entries.
package x

/**
 * There is no RELEASED state, and the order differs from CameraX's internal states, so ordinals do
 * not match.
 */
enum class CameraState { INITIALIZED, CLOSING, PENDING_OPEN, OPENING, OPENED, RELEASING, REOPENING, CONFIGURED }

class N_2
