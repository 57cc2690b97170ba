/*
 * Gson model of a response's Body object, mapping the keys Command, Result and Data; only Data has
 * a getter.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

public final class Body {

    @SerializedName("Command")
    private Command command;

    @SerializedName("Result")
    private Result result;

    @SerializedName("Data")
    private ResponseData data;

    /**
     * Get Data.
     *
     * @return {@link #data}.
     */
    public final ResponseData getData() {
        return this.data;
    }
}
