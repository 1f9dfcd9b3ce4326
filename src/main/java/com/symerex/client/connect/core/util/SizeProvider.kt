package com.symerex.client.connect.core.util

/** Gives a card's size, in dp. */
class SizeProvider(val size: Int)
