/*
 * Declares an empty public class with no fields or methods.
 */
package goodluck;

public class EmptyHolder3
{
}
