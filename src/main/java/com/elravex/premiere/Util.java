package com.elravex.premiere;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formats shared by the screens. A value is shown as its integer part (floored, no
 * grouping) and its decimal part (".00"); variations as a percentage with two decimals.
 */
public class Util {

    public DecimalFormat formatter = new DecimalFormat("####");
    public DecimalFormat formatterDecimal = new DecimalFormat(".00");
    public DecimalFormat precision = new DecimalFormat("0.00");

    public Util() {
        // FLOOR shows 1045.75 as "1045"; the default half-even rounding would give "1046".
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }
}
