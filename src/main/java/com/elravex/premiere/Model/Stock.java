/*
 * Pairs a team with an amount, readable only through getters.
 */
package com.elravex.premiere.Model;

public class Stock {

    private Team team;
    private int amount;

    public Team getTeam() {
        return team;
    }

    public int getAmount() {
        return amount;
    }

}
