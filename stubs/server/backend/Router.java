// Replaces the app's missing backend: the table of (m, a) actions.
package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps m=&lt;Module&gt;&amp;a=&lt;action&gt; to the code that answers it. A pair registered twice is an
 * error at start.
 */
public final class Router {

	/** One action: reads the request and the {@link Store}, answers with a {@link Reply}. */
	public interface Action {
		Reply run(Request q) throws Exception;
	}

	private final Map<String, Action> actions = new HashMap<>();

	public void on(String m, String a, Action action) {
		if (actions.putIfAbsent(m + "/" + a, action) != null)
			throw new IllegalStateException("action registered twice: m=" + m + "&a=" + a);
	}

	Action get(String m, String a) {
		return actions.get(m + "/" + a);
	}
}
