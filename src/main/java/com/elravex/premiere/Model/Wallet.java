/*
 * Keeps a user's financial state: free cash, cash held in stock, overall, weekly and monthly
 * patrimony, and a match count, each with plain accessors. The cash, cash-in-stock and patrimony
 * amounts also have *Decimal getters that return just the fractional part, for split display.
 */
package com.elravex.premiere.Model;

public class Wallet {

    private User user;
    private long id;

    //Financeiro
    private double cash;
    private double patrimony;
    private double weeklyPatrimony;
    private double monthlyPatrimony;
    private double cashInStock;
    private double matchesKickOff;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getCashInStock() {
        return cashInStock;
    }

    public void setCashInStock(double cashInStock) {
        this.cashInStock = cashInStock;
    }

    public double getPatrimony() {
        return patrimony;
    }

    /**
     * Truncates toward zero, so a patrimony of 1500.25 yields 0.25 and a negative patrimony gives
     * a negative fraction.
     */
    public double getPatrimonyDecimal() {return patrimony - (int)patrimony;}

    public void setPatrimony(double patrimony) {
        this.patrimony = patrimony;
    }

    public double getWeeklyPatrimony() {
        return weeklyPatrimony;
    }

    public void setWeeklyPatrimony(double weeklyPatrimony) {
        this.weeklyPatrimony = weeklyPatrimony;
    }

    public double getMonthlyPatrimony() {
        return monthlyPatrimony;
    }

    public void setMonthlyPatrimony(double monthlyPatrimony) {
        this.monthlyPatrimony = monthlyPatrimony;
    }

    public double getMatchesKickOff() {
        return matchesKickOff;
    }

    public void setMatchesKickOff(double matchesKickOff) {
        this.matchesKickOff = matchesKickOff;
    }

    public long getId() {
        return id;
    }

    /**
     * Same split for cash: 99.9 gives about 0.9, with floating-point rounding in the last digits.
     */
    public double getCashDecimal(){
        return cash - (int)cash;
    }

    public double getCashInStockDecimal(){
        return cashInStock - (int)cashInStock;
    }

}
