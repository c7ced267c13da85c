package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that loads nothing; PayActivity restarts it after a paid result.
 */
public class EmptyLoader extends AsyncTaskLoader<String> {

    public EmptyLoader(Context context) {
        super(context);
    }

    @Override
    public String loadInBackground() {
        return null;
    }
}
