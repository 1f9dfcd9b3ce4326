package guide

import app.content.ContentEpgPair

/** Loads the guide's rows: each channel with its program; [items] keeps the rows last loaded. */
class GuideLoader {
    var items: MutableList<ContentEpgPair> = ArrayList()
}
