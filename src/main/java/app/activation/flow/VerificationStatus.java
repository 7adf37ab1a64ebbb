/*
 * Verification stages of an account, declared from unverified to activated.
 */
package app.activation.flow;

public enum VerificationStatus {
    UNVERIFIED,
    NUMBER_VERIFIED,
    PENDING_EMAIL_VERIFICATION,
    PENDING_ADMIN_APPROVAL,
    ACTIVATED
}
