package com.symerex.platform.core.dto;

/**
 * The DMA service's answer: the name of the market (DMA) the request's address lies in, and its
 * zip code.
 */
public class DmaResponse {
    private String dmaName;
    private String zipCode;

    public String getDmaName() {
        return dmaName;
    }

    public String getZipCode() {
        return zipCode;
    }
}
