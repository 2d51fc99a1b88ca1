// Replaces the app's missing backend: one area's group of actions.
package backend;

/**
 * An area of the backend. Each module registers its own (m, a) actions; {@link Server} lists
 * the modules and loads the seed file named after each (see {@link Server#seedName}).
 */
public interface Module {
	void register(Router r);
}
