/*
 * Declares no methods; ViewModelDelegate implements it while holding only a view model.
 */
package lmor;

public interface StateListener {
}
