/*
 * Class with no members, holding no state and offering no behaviour.
 */
package goodluck;

public final class EmptyHolder {

}
