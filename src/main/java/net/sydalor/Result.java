/*
 * Gson model holding the Code string of a response's Result object.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

public final class Result {

    @SerializedName("Code")
    private String code;
    
}
