/*
 * Holds one quake's magnitude, place, time, link and magnitude class, filled through setters;
 * compareTo sorts a list so the strongest quake comes first.
 */
package com.garsavia.android.earthquakewatch.objects;

import com.garsavia.android.earthquakewatch.Enums;

/**
 * One quake of a feed: the "properties" of a GeoJSON feature. Ordered by magnitude, strongest
 * first.
 */
public class Properties implements Comparable<Properties> {
    private float mag;
    private String place;
    private long time;
    private String url;
    private Enums.EarthquakeMagnitudeEnum earthquakeMagnitudeEnum;

    public float getMag() {
        return mag;
    }

    public void setMag(float mag) {
        this.mag = mag;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Enums.EarthquakeMagnitudeEnum getEarthquakeMagnitudeEnum() {
        return earthquakeMagnitudeEnum;
    }

    public void setEarthquakeMagnitudeEnum(Enums.EarthquakeMagnitudeEnum earthquakeMagnitudeEnum) {
        this.earthquakeMagnitudeEnum = earthquakeMagnitudeEnum;
    }

    @Override
    public int compareTo(Properties another) {
        // The arguments are swapped so that higher magnitudes sort earlier. For example, comparing
        // 5.1 against 5.0 gives a negative result, which puts 5.1 first. Equal magnitudes compare
        // as 0 and keep no particular order between them.
        return Float.compare(another.mag, mag);
    }
}
