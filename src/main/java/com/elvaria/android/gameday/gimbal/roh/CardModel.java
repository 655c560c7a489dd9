/*
 * Player card filled by Gson, which sets these private fields from JSON keys of the same names.
 * There are no setters, and a key missing from the JSON leaves its field null.
 */
package com.elvaria.android.gameday.gimbal.roh;

/**
 * One player card of the ROH config, parsed by Gson.
 */
public class CardModel {
    private String firstname;
    private String lastname;
    private String number;
    private String position;
    private String years;
    private String bio;
    private String imageAndroid;

    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getNumber() { return number; }
    public String getPosition() { return position; }
    public String getYears() { return years; }
    public String getBio() { return bio; }
    public String getImageAndroid() { return imageAndroid; }
}
