package tokens

import com.google.gson.reflect.TypeToken

/** The Gson type of the series keep options config: a list of single-entry name-to-count maps. */
class SeriesKeepOptionsType : TypeToken<MutableList<MutableMap<String, Number>>>()
