package com.symerex.client.connect.tv.hpt.ui

// Gives the CTA button handler a reference back to the presenter
class PresenterCallback(val presenter: AdCarouselRowPresenter)
