// Stand-in for the maker's ad SDK (fusionads), not rebuilt here: the error a failed ad load answers.
package com.melvabex.fusionads;

public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
