package com.symerex.client.rest.data;

import java.util.List;

/** The answer to an offer details request: the offers asked for. */
public class OfferDetailsResponse {

    public List<OfferData> offers;
}
