package di;

import com.belderex.CyreZaActivity;

/** Injects CyreZaActivity; InjectableActivity calls it on the activity component. */
public interface CyreZaActivityInjector {
    void onCyreZaActivity(CyreZaActivity activity);
}
