/*
 * Immutable value that pairs a status code, which must be nonzero, with the wait in milliseconds
 * before the next request. equals, hashCode and toString are all built over both fields.
 */
package app.backend;

import app.core.ArrayUtils;
import unnamed.StringUtils;

public final class BackendResponse {

    public final int status;
    public final long nextRequestWaitMillis;

    public BackendResponse(int status, long nextRequestWaitMillis) {
        if (status == 0) {
            // 0 stands for a missing status
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof BackendResponse) {
            BackendResponse other = (BackendResponse) obj;
            return ArrayUtils.isEqual(this.status, other.status) &&
                    this.nextRequestWaitMillis == other.nextRequestWaitMillis;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash seeds with 1, then multiplies by 1000003 and XORs in each field in turn. The
        // long is folded by XORing its high 32 bits into its low ones, and the compound ^= narrows
        // the result back to int, so only the low 32 bits count.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= ArrayUtils.decrement(this.status);
        h$ *= 1000003;
        h$ ^= (this.nextRequestWaitMillis >>> 32) ^ this.nextRequestWaitMillis;
        return h$;
    }

    @Override
    public String toString() {
        return "BackendResponse{"
                + "status=" + StringUtils.statusToString(this.status)
                + ", "
                + "nextRequestWaitMillis=" + this.nextRequestWaitMillis
                + "}";
    }

}
