/*
 * Holds one match: the championship, home and away teams with their scores, a date, a status
 * string and a variation for each team. All fields are exposed through getters only, and nothing
 * here assigns them, so a Match created here keeps nulls and zeros.
 */
package com.elravex.premiere.Model;

import java.util.Date;

public class Match {

    private String championship;
    private Team teamHome;
    private Team teamAway;
    private int teamScoreHome;
    private int teamScoreAway;
    private Date date;
    private String status;
    private double teamVariationHome;
    private double teamVariationAway;

    public String getChampionship() {
        return championship;
    }

    public Team getTeamHome() {
        return teamHome;
    }

    public Team getTeamAway() {
        return teamAway;
    }

    public int getTeamScoreHome() {
        return teamScoreHome;
    }

    public int getTeamScoreAway() {
        return teamScoreAway;
    }

    public Date getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public double getTeamVariationHome() {
        return teamVariationHome;
    }

    public double getTeamVariationAway() {
        return teamVariationAway;
    }

}
