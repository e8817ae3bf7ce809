/*
 * Subclass of a_2 whose constructor passes its first ten arguments unchanged to the superclass.
 * The final nq argument is accepted but neither stored nor used.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import r3.nq;

/**
 * Parameters are treated as non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
public class e_2 extends a_2 {
    public e_2(Context context, String data, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String firstLabel, String secondLabel, nq options) {
        super(context, data, bundle, extras, flag, location, firstValue, secondValue, firstLabel, secondLabel);
    }
}
