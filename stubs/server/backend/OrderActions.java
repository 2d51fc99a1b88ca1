// Replaces the app's missing backend: the actions of the buyer orders, refunds and logistics.
package backend;

public class OrderActions implements Module {

	@Override
	public void register(Router r) {
	}
}
