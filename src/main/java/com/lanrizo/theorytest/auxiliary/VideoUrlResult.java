package com.lanrizo.theorytest.auxiliary;

/**
 * A download link for one video archive, as the link service returned it: kept in lnks2.txt until
 * it expires.
 */
public class VideoUrlResult {

    private String url;
    private long expiresOn;
    private int productNumber;

    public VideoUrlResult(String url, long expiresOn, int productNumber) {
        this.url = url;
        this.expiresOn = expiresOn;
        this.productNumber = productNumber;
    }

    public String getUrl() {
        return url;
    }

    public long getExpiresOn() {
        return expiresOn;
    }

    public int getProductNumber() {
        return productNumber;
    }
}
