package di;

import com.belderex.CyreZaApplication;

/** Injects the application; its Hilt base (app.di.Hilt_CyreZaApplication) calls it on the app's component. */
public interface AppInjector {
    void injectCyreZaApplication(CyreZaApplication application);
}
