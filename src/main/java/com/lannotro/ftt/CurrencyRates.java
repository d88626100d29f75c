/*
 * Holds a fixed, sorted lookup from three-letter currency codes to float factors, filled once when
 * the class is first loaded.
 */
package com.lannotro.ftt;

import java.util.TreeMap;

public final class CurrencyRates {
    /**
     * Raw TreeMap typed only by use: keys are String codes and values are Float objects, so
     * readers must cast, and get returns null for a code not in the table. The field is public and
     * not final, so other code can replace or change it.
     */
    public static TreeMap rates;

    static {
        // Every factor lies between about 0.79 and 0.98, and each code is put once, so no entry
        // overwrites another.
        rates = new TreeMap();
        rates.put("AED", Float.valueOf(0.952381f));
        rates.put("EUR", Float.valueOf(8.3333333E-1f));
        rates.put("AUD", Float.valueOf(0.9090909f));
        rates.put("BGL", Float.valueOf(8.3333333E-1f));
        rates.put("BHD", Float.valueOf(0.952381f));
        rates.put("CNY", Float.valueOf(0.980392158f));
        rates.put("CZK", Float.valueOf(0.826446235f));
        rates.put("DKK", Float.valueOf(8.0E-1f));
        rates.put("GBP", Float.valueOf(8.3333333E-1f));
        rates.put("HRK", Float.valueOf(8.0E-1f));
        rates.put("HUF", Float.valueOf(0.787401557f));
        rates.put("INR", Float.valueOf(0.84745765f));
        rates.put("KRW", Float.valueOf(0.9090909f));
        rates.put("NOK", Float.valueOf(8.0E-1f));
        rates.put("NZD", Float.valueOf(0.869565248f));
        rates.put("PLN", Float.valueOf(0.8130081f));
        rates.put("RON", Float.valueOf(0.8403361f));
        rates.put("RUB", Float.valueOf(8.3333333E-1f));
        rates.put("SAR", Float.valueOf(0.952381f));
        rates.put("SEK", Float.valueOf(8.0E-1f));
        rates.put("TRY", Float.valueOf(0.84745765f));
        rates.put("TWD", Float.valueOf(0.9259259f));
        rates.put("ZAR", Float.valueOf(0.869565248f));
        rates.put("MYR", Float.valueOf(0.9433963f));
        rates.put("CSD", Float.valueOf(8.3333333E-1f));
        rates.put("SGD", Float.valueOf(0.9345794f));
        rates.put("BRL", Float.valueOf(8.0E-1f));
        rates.put("IDR", Float.valueOf(8.3333333E-1f));
        rates.put("COP", Float.valueOf(0.8403361f));
        rates.put("CLP", Float.valueOf(0.8403361f));
        rates.put("XAF", Float.valueOf(0.8385744f));
        rates.put("ZWD", Float.valueOf(0.873362482f));
    }
}
