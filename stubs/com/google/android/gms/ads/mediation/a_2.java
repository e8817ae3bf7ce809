// Stand-in for AdMob's mediation ad configuration base class: AdMob is not rebuilt.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class a_2 {
    public a_2(Context context, String data, Bundle bundle, Bundle extras, boolean flag, Location location, int firstValue, int secondValue, String firstLabel, String secondLabel) {
    }
}
