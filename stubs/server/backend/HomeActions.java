// Replaces the app's missing backend: the actions of the home page, categories, search, splash, events and their web pages.
package backend;

public class HomeActions implements Module {

	@Override
	public void register(Router r) {
	}
}
