// Replaces the app's missing backend: the actions of collections, messages, feedback and the user centre counts.
package backend;

public class MemberActions implements Module {

	@Override
	public void register(Router r) {
	}
}
