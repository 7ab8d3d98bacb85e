/*
 * Declares an empty final class with no members.
 */
package goodluck;

public final class ReservedIds {
}
