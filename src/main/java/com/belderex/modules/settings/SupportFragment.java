/*
 * Collects a free-text support message and a reply email address, checks them, and hands them to
 * SettingsManager.sendBugReport. onCreateView builds the inputs, shows an info dialog and creates
 * the toolbar listener. onResume gives that listener to MainActivity's toolbar, and onPause
 * removes the menu again. Tapping send runs check, which may ask for confirmation before calling
 * send. The isSending flag is shared between send and the two completion callbacks, so that only
 * one request runs at a time.
 */
package com.belderex.modules.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belderex.BaseFragment;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.cyreza.cyreza_wm.R;

public class SupportFragment extends BaseFragment  {


    /**
     * Input for the message text. It is read by both check and send.
     */
    private TextInputLayout textInputLayout_txt;
    /**
     * Input for the reply email. Its text is validated in check and shown in the confirmation
     * dialog.
     */
    private TextInputLayout textInputLayout_mail;
    /**
     * Created in onCreateView and passed to the activity toolbar on every onResume, so the view
     * must exist before the fragment resumes.
     */
    private Toolbar.OnMenuItemClickListener toolbarClickListener;

    /**
     * Set true when send starts and reset by both completion callbacks. While it is true, further
     * send calls return at once.
     */
    private boolean isSending = false;



    private int click = 0;

    @Override

    @Nullable
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);




        View rootView = inflater.inflate(R.layout.support_layout, null);



        textInputLayout_txt = (TextInputLayout) rootView.findViewById(R.id.support_input_text);

        textInputLayout_mail = (TextInputLayout) rootView.findViewById(R.id.support_input_email);

        // A tap anywhere on the root view outside the inputs dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                hideKeyboard();
            }
        });


        // This info dialog is shown each time the view is created, not only on the first visit.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.support_info_title)
                .content(R.string.support_info_text)
                .positiveText(R.string.support_info_continue)
                .show();





        toolbarClickListener = new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick( MenuItem item) {


                // Only the send action triggers validation. Returning false leaves the event
                // marked as not consumed.
                if (item.getItemId()==R.id.action_send) {
                    check();
                }


                return false;
            }
        };


        // On tablets both inputs are narrowed to 80% of Utils.getDisplaysSmallerMetric. The cast
        // truncates, so a value of 1201 gives 960.8, which becomes 960.
        if (getResources().getBoolean(R.bool.isTablet)) {

            ViewGroup.LayoutParams params_txt = textInputLayout_txt.getLayoutParams();

            params_txt.width = (int) (Utils.getDisplaysSmallerMetric(getActivity())*0.8);

            textInputLayout_txt.setLayoutParams(params_txt);


            ViewGroup.LayoutParams params_mail = textInputLayout_mail.getLayoutParams();

            params_mail.width = (int) (Utils.getDisplaysSmallerMetric(getActivity())*0.8);

            textInputLayout_mail.setLayoutParams(params_mail);


        }

                return rootView;
    }





    @Override
    public void onResume() {
        // The title and menu are set again on each resume because onPause clears the toolbar menu.
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.support_header));
        ((MainActivity)getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_support,toolbarClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).clearToolbarMenu();
        // Hides the keyboard when the screen is left, so it does not stay open over the next
        // screen.
        hideKeyboard();
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }



    public void check() {

        // Returns silently if either layout has no EditText, so nothing is shown to the user.
        if (textInputLayout_txt.getEditText() == null || textInputLayout_mail.getEditText() == null) return;

        String email = textInputLayout_mail.getEditText().getText().toString();

        // A message made only of spaces passes this check, because only the exact empty string is
        // rejected. The email must pass Utils.isValidEmail.
        if (textInputLayout_txt.getEditText().getText().toString().equals("") || !Utils.isValidEmail(email)) {

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.support_title_error_input)
                    .content(R.string.support_error_input)
                    .positiveText(R.string.support_info_okay)
                    .show();

        } else {
            // For any language other than "tr", the user first confirms the address shown between
            // two resource strings, and send runs only on the positive button. For "tr" the
            // message is sent without this step.
            if (!Utils.getLanguage().equals("tr")) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.support_title_hint)
                        .content(Utils.getStringFromResourceName("support_text_hint_first") + "\n\n" + email + " \n\n" + Utils.getStringFromResourceName("support_text_hint_second"))
                        .positiveText(R.string.support_send)
                        .negativeText(R.string.support_negative_hint)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick( MaterialDialog dialog,  DialogAction which) {
                                send();

                            }
                        })
                        .show();
            } else {
                send();
            }

        }
    }

    public void send() {

        // The guard drops repeated taps while a request is pending. The flag is set before
        // anything else so that a second call is blocked straight away.
        if (isSending) return;
        isSending = true;
        hideKeyboard();

        // Empty strings are the defaults when an EditText is missing, so the request still goes
        // out with empty fields.
        String msg = "";
        String email = "";

        if (textInputLayout_txt.getEditText() != null && textInputLayout_mail.getEditText() != null) {
            msg = textInputLayout_txt.getEditText().getText().toString();
            email = textInputLayout_mail.getEditText().getText().toString();
        }

        SimpleLoadingCompletionHandler completionHandler = new SimpleLoadingCompletionHandler() {

            @Override
            public void onCompletion( final String response,  boolean isFromCache) {

                // If the fragment has been detached, there is no activity to show a dialog on. The
                // flag is still reset so that a later send is not blocked forever.
                final Activity activity = getActivity();
                if (activity == null) {
                    isSending = false;
                    return;
                }
                // The callbacks may arrive off the main thread, so dialog and view work is posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new MaterialDialog.Builder(activity)
                                .title(R.string.support_info_title_sent)
                                .content(R.string.support_info_text_sent)
                                .positiveText(R.string.support_info_okay)
                                .show();

                        // The fields are cleared only on success. After an error the user's text
                        // stays in place for a retry.
                        textInputLayout_mail.getEditText().setText("");
                        textInputLayout_txt.getEditText().setText("");
                        isSending = false;
                    }
                });

            }

            @Override
            public void onError() {
                // On error the flag is reset straight away, before the dialog is posted, so a
                // retry is possible even if the activity is gone.
                isSending = false;
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        new MaterialDialog.Builder(activity)
                                .title(R.string.support_title_error_while_sending)
                                .content(R.string.support_error_while_sending)
                                .positiveText(R.string.support_info_okay)
                                .show();
                        isSending = false;
                    }
                });
            }
        };

        // The result comes back through completionHandler: onCompletion means sent, and onError
        // shows the failure dialog.
        SettingsManager.getInstance().sendBugReport(email,msg,completionHandler);



    }


    public void hideKeyboard() {
        // Any exception is caught and printed, for example a NullPointerException when getActivity
        // or getView returns null. This lets onPause and send call the method without checks.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            View view = getView();

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e ) {
            e.printStackTrace();
        }


    }







    @Override
    public String getScreenName() {
        return "settings-support";
    }
}
