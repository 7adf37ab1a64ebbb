package app.api.dto;

import e.d.d.q.b;

/**
 * Carries only the activation code under activation_code.
 */
public class ActivationRequest {
    @b("activation_code")
    private String activationCode;

    public ActivationRequest(String activationCode) {
        this.activationCode = activationCode;
    }
}
