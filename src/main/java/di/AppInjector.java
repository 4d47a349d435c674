package di;

import com.belderex.CyreZaApplication;

/** Injects the application; its Hilt base (app.di.n_2) calls it on the app's component. */
public interface AppInjector {
    void injectCyreZaApplication(CyreZaApplication application);
}
