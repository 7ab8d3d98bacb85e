/*
 * Final class that declares no fields, constructors or methods.
 */
package goodluck;

public final class Placeholder
{
}
