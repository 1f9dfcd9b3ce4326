package com.symerex.client.connect.mobile.epg.filter

import androidx.fragment.app.Fragment

/** The guide's filter screen; it is resumed again when the filters change. */
class EpgFilterFragment : Fragment()
