package policy

/** How often a failed request is tried again: up to [maxRetries] more times. */
class RetryPolicy(val maxRetries: Int)
