package com.syrivel.suggestion;

import android.content.Context;

/**
 * The distance around the user within which places are suggested, set by the show in the
 * suggestion_range integer resource.
 */
public class RangeResolver {

    public long resolve(Context context) {
        return context.getResources().getInteger(R.integer.suggestion_range);
    }
}
