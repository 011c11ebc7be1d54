/*
 * Reuses BitFlyer unchanged; its pair parsing keeps only FX_ codes here.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.Exchange;

public class BitFlyerFX extends BitFlyer {
    public BitFlyerFX(Exchange exchange) {
        super(exchange);
    }
}
