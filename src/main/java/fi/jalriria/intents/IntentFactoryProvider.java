/*
 * Lazily creates one IntentFactoryImpl on the first getFactory call and returns that instance
 * afterwards.
 */
package fi.jalriria.intents;

import fi.jalriria.intentfactory.IntentFactoryImpl;

public class IntentFactoryProvider {
    private static IntentFactoryImpl factory;

    public static IntentFactory getFactory(){
        if (factory == null) {
            factory = new IntentFactoryImpl();
        }
        return factory;
    }
}
