// Stand-in for OpenGL, which the headless backend lacks: every GL20 call does nothing and returns 0, false, "" or null.
package gl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;

public final class GL20StandIn {

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			final Class<?> type = method.getReturnType();
			// glGen calls thus return 0, a name real OpenGL never generates.
			return type == boolean.class ? false : type == int.class ? 0 : type == float.class ? 0F
					: type == long.class ? 0L : type == String.class ? "" : null;
		});
	}
}
