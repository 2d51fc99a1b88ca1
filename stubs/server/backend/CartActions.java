// Replaces the app's missing backend: the actions of the cart, addresses, checkout and payment.
package backend;

public class CartActions implements Module {

	@Override
	public void register(Router r) {
	}
}
