/*
 * Stores a value and hands every new one to its observers; post is the same as setValue, and both
 * notify even when the new value equals the old.
 */
package app.core.reactive.base;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A value that tells its observers when it changes.
 */
public class Observable<T> {

	public T value;
	public boolean changed;
	public final List<Consumer<T>> observers = new ArrayList<>();

	public void setValue(T value) {
		this.value = value;
		this.changed = true;
		notifyObservers(value);
	}

	public void post(T value) {
		setValue(value);
	}

	public void notifyObservers(T value) {
		if (changed) {
			changed = false;
			// Loops over a copy, so observers may subscribe or unsubscribe while being called.
			for (Consumer<T> observer : new ArrayList<>(observers)) {
				observer.accept(value);
			}
		}
	}
}
