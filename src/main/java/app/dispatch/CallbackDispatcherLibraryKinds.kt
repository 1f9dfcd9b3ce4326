package app.dispatch

// Mode 13 of CallbackDispatcher is a copy of a library internal (it reads the obfuscated a1.o_2 type)
// that no project code constructs. It reaches private members no public jar exposes, so this file stays out of the build (it
// is listed in build/excluded-sources.txt).


private class CallbackDispatcherLibraryKinds {

    // mode 13: class name of the library's a1.o_2 value
            // Mode 13 returns the simple class name. Every other mode requires a Cursor and
            // returns true when it has at least one row.
            13 -> (o as a1.o_2).b().javaClass.simpleName
}
