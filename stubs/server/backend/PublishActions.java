// Replaces the app's missing backend: the actions of the merchant orders and product publishing.
package backend;

public class PublishActions implements Module {

	@Override
	public void register(Router r) {
	}
}
