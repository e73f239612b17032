/*
 * computeSunEvents overwrites setMillis, riseMillis and state for one instant and location, so
 * these fields describe only the most recent call.
 */
package app.sharehandler;

/**
 * Computes sunrise and sunset times for a given time and location.
 */
public final class SunTimes {
    public static SunTimes instance;
    public long setMillis;
    public long riseMillis;
    // 0 while the sun is up, 1 otherwise
    public int state;

    public final void computeSunEvents(long time, double latitude, double longitude) {
        // The time becomes fractional days since a fixed reference instant of 946728000000 ms,
        // dividing by 8.64E07 ms per day.
        float daysSinceEpoch = (time - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSinceEpoch + 6.24006F;
        double anomaly = meanAnomaly;
        double center = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center;
        double eclipticLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + 3.141592653589793;
        double longitudeOffset = -longitude / 360.0;
        // Rounding gives a whole day count, and adding the offsets back puts the transit near the
        // given time. Longitude 90 gives an offset of -0.25, so noon lands a quarter day earlier
        // than at longitude 0.
        double approxNoon = Math.round(daysSinceEpoch - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset;
        double correctedNoon = Math.sin(anomaly) * 0.0053 + approxNoon;
        double solarTransit = Math.sin(2.0 * eclipticLongitude) * -0.0069 + correctedNoon;
        double declination = Math.asin(Math.sin(0.4092797040939331) * Math.sin(eclipticLongitude));
        double latitudeRadians = 0.01745329238474369 * latitude;
        double cosHourAngle = (Math.sin(-0.10471975803375244) - Math.sin(declination) * Math.sin(latitudeRadians))
                / (Math.cos(declination) * Math.cos(latitudeRadians));
        // Outside the range -1 to 1 no hour angle exists: at or above 1 state becomes 1, at or
        // below -1 it becomes 0, and both times are -1.
        if (cosHourAngle >= 1.0d) {
            this.state = 1;
            this.setMillis = -1L;
            this.riseMillis = -1L;
            return;
        }
        if (cosHourAngle <= -1.0d) {
            this.state = 0;
            this.setMillis = -1L;
            this.riseMillis = -1L;
            return;
        }
        // The hour angle is turned from radians into a fraction of a day by dividing by 2π. Set is
        // transit plus that fraction and rise is transit minus it, both turned back into
        // milliseconds.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
        this.setMillis = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
        this.riseMillis = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
        // State is 0 only when the time lies strictly between the computed rise and set.
        if (this.riseMillis < time && this.setMillis > time) {
            this.state = 0;
        } else {
            this.state = 1;
        }
    }
}
