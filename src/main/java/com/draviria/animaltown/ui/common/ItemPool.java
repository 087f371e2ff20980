package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Array;
import com.draviria.core.ui.basic.Container;

/**
 * Pool of reusable list items (see PoolItemWrapper). Unlike libGDX's Pool it lets a caller take an
 * object back out of the free list, so an item freed twice is never handed out twice.
 */
public abstract class ItemPool<T> {

	public interface IPoolItem {
		void setParentContainer(Container parentContainer);

		void refreshLayout();

		PoolItemWrapper getPoolItemWrapperObject();
	}

	public final int max;
	private final Array<T> freeObjects;

	public ItemPool(int initialCapacity, int max) {
		freeObjects = new Array<T>(false, initialCapacity);
		this.max = max;
	}

	protected abstract T newObject();

	public T obtain() {
		return freeObjects.size == 0 ? newObject() : freeObjects.pop();
	}

	public void free(T object) {
		if (object != null && freeObjects.size < max && !freeObjects.contains(object, true))
			freeObjects.add(object);
	}

	public void releaseFromFreeObjects(T object) {
		freeObjects.removeValue(object, true);
	}

	public void clear() {
		freeObjects.clear();
	}
}
