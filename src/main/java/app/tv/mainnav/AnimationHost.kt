package app.tv.mainnav

/**
 * What a TV screen is shown through: the UI fragment navigator hands itself to each screen it
 * pushes. Callers that need the fragment manager or activity cast it to the navigator.
 */
interface AnimationHost
