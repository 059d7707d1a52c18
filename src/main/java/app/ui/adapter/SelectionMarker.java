/*
 * An empty interface: it declares no methods, so it only marks the types that implement it.
 */
package app.ui.adapter;

public interface SelectionMarker
{
}
