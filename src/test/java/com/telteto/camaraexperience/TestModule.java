package com.telteto.camaraexperience;

import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import dagger.Module;

/**
 * Lets tests take the application graph's singletons, the same instances the app's classes get.
 */
@Module(addsTo = ApplicationModule.class, injects = {
        BackgroundExecutor.class
})
public class TestModule {

    public static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().plus(new TestModule()).get(type);
    }
}
