package homefeature.settings;

import androidx.appcompat.app.AppCompatActivity;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.Collections;
import java.util.Map;

/**
 * Test helper: an activity that hosts a screen as the app's Hilt activity does, with no view model of the graph's
 * own, so a screen's hiltViewModel() takes its view models from the ViewModelStoreOwner the test provides.
 */
public class ScreenTestActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
        return new Component();
    }

    private static final class Component implements GeneratedComponent, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return Collections.emptyMap();
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return null; // never asked: no view model is keyed as a Hilt one
        }
    }
}
