/*
 * Declares an empty final class with no fields or methods.
 */
package goodluck;

public final class EmptyHolder2 {

}
