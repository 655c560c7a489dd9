package com.elvaria.android.gameday.model;

/**
 * A sponsor placement: its type (e.g. the scoreboard slot), image URL template and click URL.
 */
public class SponsorItem {

    private String type;
    private String sponsorName;
    private String imgUrl;
    private String clickUrl;

    public String getType() {
        return type;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
