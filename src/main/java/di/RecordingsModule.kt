package di

/** The dependency module that provides the recordings repository. */
class RecordingsModule
