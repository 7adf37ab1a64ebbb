package app.api.dto;

import e.d.d.q.b;

import java.util.Date;

/**
 * The pair code with its expiry; only the code has a getter.
 */
public class PairCodeResponse {
    @b("pair_code")
    private String pairCode;

    @b("valid_until")
    private Date validUntil;

    public String getPairCode() {
        return pairCode;
    }
}
