/*
 * Holds one ranking entry: a username, overall, weekly and monthly patrimony, and a match count,
 * each with plain accessors. Each *Decimal getter returns only the fractional part of its amount,
 * so a view can show the whole and fractional digits separately.
 */
package com.elravex.premiere.Model;

public class Rank {

    private String username;
    private double patrimony;
    private double weeklyPatrimony;
    private double monthlyPatrimony;
    private int matchesKickOff;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getPatrimony() {
        return patrimony;
    }

    public void setPatrimony(double patrimony) {
        this.patrimony = patrimony;
    }

    /**
     * Casting to int truncates toward zero, so 12.75 gives 0.75 and -3.25 gives -0.25, keeping the
     * sign of the amount; amounts past the int range are not split this way, since the cast
     * clamps.
     */
    public double getPatrimonyDecimal(){
        return patrimony - (int)patrimony;
    }

    public double getWeeklyPatrimony() {
        return weeklyPatrimony;
    }

    public void setWeeklyPatrimony(double weeklyPatrimony) {
        this.weeklyPatrimony = weeklyPatrimony;
    }

    public double getWeeklyPatrimonyDecimal(){
        return weeklyPatrimony - (int)weeklyPatrimony;
    }

    public double getMonthlyPatrimony() {
        return monthlyPatrimony;
    }

    public void setMonthlyPatrimony(double monthlyPatrimony) {
        this.monthlyPatrimony = monthlyPatrimony;
    }

    public double getMonthlyPatrimonyDecimal(){
        return monthlyPatrimony - (int)monthlyPatrimony;
    }

    public int getMatchesKickOff() {
        return matchesKickOff;
    }

    public void setMatchesKickOff(int matchesKickOff) {
        this.matchesKickOff = matchesKickOff;
    }

}
