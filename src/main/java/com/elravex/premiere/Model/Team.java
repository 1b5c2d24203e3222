/*
 * Carries one team's market data: identity and display fields, whether its stock can be traded,
 * the current stock value, the in-game initial and last values, variation, nationality and a star
 * value. The portfolio adapter reads the name, stock value, variation, icon URL and tradability
 * from it to fill a grid row.
 */
package com.elravex.premiere.Model;

public class Team {

    private long id;
    private String name;
    private String abreviation;
    /**
     * Boxed Boolean, so it can be null; it is exposed as get/setAvailableToNegotiate, and callers
     * that negate it with ! need it set first, or unboxing throws a NullPointerException.
     */
    private Boolean availableToBuy;
    private double stockValue;
    private String iconUrl;
    private double initialStockValueInGame;
    private double lastStockValueInGame;

    public double getLastStockValueInGame() {
        return lastStockValueInGame;
    }

    public void setLastStockValueInGame(double lastStockValueInGame) {
        this.lastStockValueInGame = lastStockValueInGame;
    }

    public double getVariation() {
        return variation;
    }

    public void setVariation(double variation) {
        this.variation = variation;
    }

    private double variation;
    private String nationality;
    /**
     * Exposed through getStarValue and setStarValue.
     */
    private double star;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbreviation() {
        return abreviation;
    }

    public void setAbreviation(String abreviation) {
        this.abreviation = abreviation;
    }

    public Boolean getAvailableToNegotiate() {
        return availableToBuy;
    }

    public void setAvailableToNegotiate(Boolean availableToNegotiate) {
        this.availableToBuy = availableToNegotiate;
    }

    public double getStockValue() {
        return stockValue;
    }

    public void setStockValue(double stockValue) {
        this.stockValue = stockValue;
    }

    public double getInitialStockValueInGame() {
        return initialStockValueInGame;
    }

    public void setInitialStockValueInGame(double initialStockValueInGame) {
        this.initialStockValueInGame = initialStockValueInGame;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public double getStarValue() {
        return star;
    }

    public void setStarValue(double star) {
        this.star = star;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Fractional part by truncation toward zero: a stock value of 8.40 yields about 0.40, which
     * the portfolio row formats separately from the full value.
     */
    public double getStockValueDecimal(){
        return stockValue - (int)stockValue;
    }

}
