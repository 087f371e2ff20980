/*
 * Reads the private touch-focus list of a libGDX Stage, and fields of its TouchFocus entries, by
 * reflection. Each method returns null when the field cannot be found or read. The string
 * constants name TouchFocus fields to pass to getFocusField.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;

import java.lang.reflect.Field;

public class ReflectionUtils {

    public static String LISTENER = "listener";
    public static String LISTENER_ACTOR = "listenerActor";
    public static String TARGET = "target";

    public static SnapshotArray<Stage.TouchFocus> getTouchFocusArr(Stage stage){
        SnapshotArray<Stage.TouchFocus> touchFocusArr = null;
        Field field = null;
        try {
            // getDeclaredField does not search superclasses, so the field is found only when the
            // stage's runtime class itself declares touchFocuses, and not when a subclass is
            // passed.
            field = stage.getClass().getDeclaredField("touchFocuses");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(field==null)
            return null;
        try {
            field.setAccessible(true);
            touchFocusArr = (SnapshotArray<Stage.TouchFocus>) field.get(stage);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return touchFocusArr;
    }

    public static<T> T getFocusField(Stage.TouchFocus touchFocus, String fieldName){
        Object object = null;
        Field field = null;
        try {
            field = touchFocus.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(field==null)
            return null;
        try {
            field.setAccessible(true);
            object = field.get(touchFocus);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T)object;
    }

}
