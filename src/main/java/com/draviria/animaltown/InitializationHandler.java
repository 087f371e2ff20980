/*
 * Runs a static, parameterless initializeOnCreate method on each class in a fixed list, found by
 * reflection. There is one list for every create and one for the first create. The first-create
 * list is empty, so that call does nothing.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.db.GameParameter;

public class InitializationHandler {
    private static Class[] classesToInitializeOnCreate = {GameParameter.class};
    private static Class[] classesToInitializeOnFirstCreate = {};

    private static String INITIALIZE_METHOD_NAME = "initializeOnCreate";

    public static void initializeOnCreate() {
        initializeClasses(classesToInitializeOnCreate);
    }

    public static void initializeOnFirstCreate() {
        initializeClasses(classesToInitializeOnFirstCreate);
    }

    private static void initializeClasses(Class[] classesToInitialize) {
        for (Class clazz : classesToInitialize) {
            try {
                if(Config.DEBUG)
                    EventLogger.GAME_END.info("Initializing Class : " + clazz);
                // Only a method declared on the class itself is found. Passing null needs it to be
                // static. Failures are caught per class, so later classes still run.
                clazz.getDeclaredMethod(INITIALIZE_METHOD_NAME).invoke(null);

            } catch (Exception e) {
                if(Config.DEBUG)
                    EventLogger.GAME_END.error("Unable to Initialize class : " + clazz,e);
            }
        }
    }
}
