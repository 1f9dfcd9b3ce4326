package app.authorization

/**
 * The app's parental authorization of playback: a content the parental controls block may still
 * play once the PIN is given, where [pinPromptAllowed]; otherwise the playback fails with
 * PlaybackException(14) (ResultMapper kind 4 over the content's ParentalControlGate).
 */
class PlaybackAuthorizer(@JvmField val pinPromptAllowed: Boolean)
