/*
 * An empty interface: implementing it adds a type and requires no methods.
 */
package app.chat;

public interface Marker
{
}
