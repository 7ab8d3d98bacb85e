/*
 * Declares three contact method constants: MAIL, NONE and PHONE.
 */
package goodluck;

public enum ContactMethod {
    MAIL, NONE, PHONE
}
