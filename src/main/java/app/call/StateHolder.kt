package app.call

/**
 * Mutable holder for a call state, and every instance starts at NEW.
 */
class StateHolder {

    var state = CallState.NEW
}
