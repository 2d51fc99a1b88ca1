// Replaces the app's missing backend: the actions of the merchant application and the store back office.
package backend;

public class MerchantActions implements Module {

	@Override
	public void register(Router r) {
	}
}
