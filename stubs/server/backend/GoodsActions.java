// Replaces the app's missing backend: the actions of the goods detail and shop (store) pages.
package backend;

public class GoodsActions implements Module {

	@Override
	public void register(Router r) {
	}
}
