/*
 * Pools Container subclasses and calls refreshBeforeUse on every object handed out, whether newly
 * made or reused; subclasses still supply newObject, as libGDX Pool requires.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;

public abstract class ContainerObjPool<T extends Container> extends Pool<T> {

    public ContainerObjPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public T obtain() {
        Container obtained = super.obtain();
        obtained.refreshBeforeUse();
        return (T) obtained;
    }

    @Override
    public void free(T object) {
        super.free(object);
    }


}
