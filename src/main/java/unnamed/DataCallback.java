/*
 * Declares no methods; its type parameter D is unused inside it.
 */
package unnamed;

public interface DataCallback<D> {
}
