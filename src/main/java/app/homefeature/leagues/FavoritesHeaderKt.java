/*
 * Composable for the favorites header: it resolves a LeaguesViewModel when the caller omitted one,
 * maps the view model's header action state to one of two resource strings, and draws
 * RichTextAction with the title from ResourceIds2.headerTitle. Clicks go to the view model's
 * onHeaderActionClick, and the current action string is handed to p.b_2.a with
 * FavoritesHeaderTransition and the cached label lambda. A restart block registered at the end
 * re-invokes FavoritesHeader with the resolved view model.
 */
package app.homefeature.leagues;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.u0_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.y0_2;

import app.richtext.RichTextAction;

import com.belderex.core.ResourceIds2;
import com.belderex.homefeature.viewmodels.LeaguesViewModel;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import l0.a2_2;
import l0.h2_2;
import l0.h3_2;

import wj.g0_2;

public abstract class FavoritesHeaderKt {
  public static final void FavoritesHeader(LeaguesViewModel leaguesViewModel, l0.l_2 $composer, int $changed, int $default) {
    int $dirty;
    l0.l_2 $composer3 = $composer.h(-703455685);
    int useDefaultModel = $default & 1;
    // Bit 0 of $default marks an omitted view model; then 2 is added, e.g. $changed 0 becomes
    // $dirty 2, which makes $dirty & 11 equal 2.
    if (useDefaultModel == 1) {
      $dirty = $changed | 2;
    } else {
      $dirty = $changed;
    }
    // The body always runs when a view model was passed; only with an omitted view model can the
    // else branch take K() instead, and that also needs i() to hold.
    if (useDefaultModel != 1 || ($dirty & 11) != 2 || !$composer3.i()) {
      $composer3.C();
      // If bit 1 of $changed is set and M() is false, K() is called and no view model is resolved
      // here; &= -15 clears the 2, 4 and 8 bits, e.g. 7 becomes 1.
      if (($changed & 1) != 0 && !$composer3.M()) {
        $composer3.K();
        if (useDefaultModel != 0) {
          $dirty &= -15;
        }
      } else if (useDefaultModel != 0) {
        // Resolves the view model from the current ViewModelStoreOwner when none was passed.
        $composer3.y(-550968255);
        // A missing owner ends the call with IllegalStateException before the factory or view
        // model is requested.
        c1_2 owner = v3.a_2.a_5.a($composer3, 8);
        if (owner == null) {
          throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString());
        }
        y0_2.b_2 factory = o3.a_2.a(owner, $composer3, 8);
        $composer3.y(564614654);
        // The view model is requested for LeaguesViewModel.class with this owner and the factory
        // from o3.a_2.a, and the result is cast back to LeaguesViewModel.
        v0_2 viewModel = v3.b_2.c(LeaguesViewModel.class, owner, null, factory, $composer3, 4168, 0);
        $composer3.Q();
        $composer3.Q();
        leaguesViewModel = (LeaguesViewModel) viewModel;
        $dirty &= -15;
      }
      $composer3.t();
      if (l0.n_2.I()) {
        l0.n_2.T(-703455685, $dirty, -1, "com.example.scores.homefeature.leagues.FavoritesHeader (FavoritesHeader.kt:19)");
      }
      final String activeText = u1.i_2.a(ResourceIds2.headerActionActive, $composer3, 0);
      final String inactiveText = u1.i_2.a(ResourceIds2.headerActionInactive, $composer3, 0);
      LiveData headerState = leaguesViewModel.getHeaderActionState();
      $composer3.y(511388516);
      // Using | rather than || makes R() run for both strings every time.
      boolean changed = $composer3.R(activeText) | $composer3.R(inactiveText);
      Object selector = $composer3.z();
      // A new selector is built and stored with r() only when R() reports a change or z() returns
      // l0.l_2.a.a(); otherwise the object read back by z() is reused.
      if (changed || selector == l0.l_2.a.a()) {
        // Maps the header state to the text to display.
        final class HeaderTextSelector extends u_2 implements Function1 {
          HeaderTextSelector() {
            super(1);
          }

          public final String select(boolean active) {
            return active ? activeText : inactiveText;
          }

          @Override
          public Object invoke(Object obj) {
            // A null state value fails here with NullPointerException when the Boolean is unboxed
            // for select.
            return select((Boolean) obj);
          }
        }
        selector = new HeaderTextSelector();
        $composer3.r(selector);
      }
      $composer3.Q();
      // The starting string is activeText only when s_2.e matches the current state value against
      // true; any other value starts with inactiveText.
      final h3_2 text = t0.a_2.a(u0_2.a(headerState, (Function1) selector), s_2.e(leaguesViewModel.getHeaderActionState().e(), true) ? activeText : inactiveText, $composer3, 8);
      // model holds the view model as resolved above, so a click reaches the same instance the
      // state was read from.
      final LeaguesViewModel model = leaguesViewModel;
      final class ActionClick extends u_2 implements Function0 {
        ActionClick() {
          super(0);
        }

        @Override
        public Object invoke() {
          onClick();
          return g0_2.a;
        }

        public final void onClick() {
          model.onHeaderActionClick();
        }
      }
      final class HeaderContent extends u_2 implements Function2 {
        HeaderContent() {
          super(2);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
          invoke((l0.l_2) obj, ((Number) obj2).intValue());
          return g0_2.a;
        }

        public final void invoke(l0.l_2 composer, int changedFlags) {
          if ((changedFlags & 11) == 2 && composer.i()) {
            composer.K();
            return;
          }
          if (l0.n_2.I()) {
            l0.n_2.T(479145869, changedFlags, -1, "com.example.scores.homefeature.leagues.FavoritesHeader.<anonymous> (FavoritesHeader.kt:34)");
          }
          // FavoritesHeaderLambda1 is passed as the content, so the string from
          // getHeaderText(text) is drawn by its richTextLabel call.
          p.b_2.a(FavoritesHeaderKt.getHeaderText(text), null, FavoritesHeaderTransition.instance, x0.b_2.a.e(), null, null, FavoritesHeaderSingletons.instance.getFavoritesHeaderLambda1(), composer, 1576320, 50);
          if (l0.n_2.I()) {
            l0.n_2.S();
          }
        }
      }
      String title = u1.i_2.a(ResourceIds2.headerTitle, $composer3, 0);
      // The content lambda is wrapped by s0.c_2.b under key 479145869, the same key HeaderContent
      // passes to l0.n_2.T.
      RichTextAction.richTextAction(null, title, null, new ActionClick(), s0.c_2.b($composer3, 479145869, true, new HeaderContent()), $composer3, 24576, 5);
      if (l0.n_2.I()) {
        l0.n_2.S();
      }
    } else {
      $composer3.K();
    }
    h2_2 scope = $composer3.k();
    if (scope != null) {
      // Re-invokes this composable with the same arguments on recomposition.
      final LeaguesViewModel restartViewModel = leaguesViewModel;
      final class RestartBlock extends u_2 implements Function2 {
        RestartBlock() {
          super(2);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
          invoke((l0.l_2) obj, ((Number) obj2).intValue());
          return g0_2.a;
        }

        public final void invoke(l0.l_2 composer, int changedFlags) {
          FavoritesHeader(restartViewModel, composer, a2_2.a($changed | 1), $default);
        }
      }
      scope.a(new RestartBlock());
    }
  }

  private static final String unwrapHeaderText(h3_2 state) {
    return (String) state.getValue_2();
  }

  /**
   * Reads the state's value through unwrapHeaderText and casts it to String; a non-String value
   * fails with ClassCastException.
   */
  public static final String getHeaderText(h3_2 state) {
    return unwrapHeaderText(state);
  }
}
