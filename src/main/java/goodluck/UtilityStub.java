/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package goodluck;

public final class UtilityStub
{
}
