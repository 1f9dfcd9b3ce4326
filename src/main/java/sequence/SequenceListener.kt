package sequence

/**
 * The listener of a playback sequence, handed to its steps (ParentalControlGate keeps it); the
 * steps tell their outcome through their check/resolve streams, so it declares nothing itself.
 */
interface SequenceListener
