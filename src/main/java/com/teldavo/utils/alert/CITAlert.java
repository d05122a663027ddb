/*
 * Builds and shows AlertDialog prompts through a fluent chain: a CITAlert collects texts, button
 * labels, hints, warnings, a type and a listener, and show() picks one of three builders from the
 * type. Plain dialogs report clicks straight through. The single-input and email-and-password
 * dialogs install their own button click handlers once shown, so a failed check sets an error on
 * the TextInputLayout and keeps the dialog open. The static dialog and shownDialog fields are
 * shared by all instances, so calling show() while another alert is visible returns null. Presses
 * reach CITAlertListener with the tag, the button label, a button code and up to two texts.
 */
package com.teldavo.utils.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class CITAlert {

    /**
     * Receives the reported presses; when null, the dialogs still dismiss but nothing is reported.
     */
    public CITAlertListener listener;
    /**
     * tag is passed back unchanged as the first callback argument. A null or empty title or
     * message hides its view, or is left off the builder.
     */
    public String tag, title, message;
    /**
     * A button is added only when its label is non-empty, and that label comes back as the
     * callback's text argument, so a listener can tell the buttons apart by it.
     */
    public String positiveText, negativeText, neutralText;
    /**
     * The English defaults on these lines are kept only when the constructor gets a null context;
     * otherwise it overwrites each of them from string resources.
     */
    public String emptyInputWarning = "Email should not be empty.";
    public String invalidEmailWarning = "Enter proper Email Address.";
    public String emptyPasswordWarning = "Password should not be empty.";
    public String emailHint = "Enter Email";
    public String passwordHint = "Enter password";
    /**
     * Prefill texts for the inputs; the builders apply them only when non-empty.
     */
    public String emailText, passwordText;

    /**
     * Set by createInputDialog each time it builds a single-input dialog, and read by
     * notifyListener and that dialog's button handlers; the plain and two-input dialogs leave them
     * untouched.
     */
    public EditText inputField;
    public TextInputLayout inputLayout;
    // 1: password input, 2: email input, 3: email and password input, 4: custom view
    public int type;
    /**
     * When false, the input dialogs' positive button dismisses and reports whatever was typed,
     * empty text included.
     */
    public boolean validateInput = true;
    /**
     * Applied with setCancelable to every built dialog. The back-key listeners still dismiss on
     * back when this is false, because a dialog's key listener runs before its own cancel
     * handling.
     */
    public boolean cancelable = false;
    /**
     * Static and shared by all instances: at most one dialog is tracked at a time, and a newer one
     * overwrites the older. Both fields let go of a dialog once it is dismissed, which happens at
     * the latest when the screen that showed it is destroyed.
     */
    public static AlertDialog dialog;
    public static Dialog shownDialog;

    /**
     * Held weakly so a pending CITAlert does not keep its screen alive; the builders and most
     * click handlers check get() and do nothing once the context is gone.
     */
    public WeakReference<Context> contextRef;

    /**
     * The weak reference is created even for a null context; show() then builds nothing and just
     * returns the static shownDialog.
     */
    public CITAlert(Context mContext) {
        this.contextRef = new WeakReference<>(mContext);
        if (mContext != null) {
            this.emptyInputWarning = mContext.getString(R.string.cit_empty_email_dialog_message);
            this.invalidEmailWarning = mContext.getString(R.string.cit_valid_email_dialog_message);
            this.emptyPasswordWarning = mContext.getString(R.string.cit_empty_password_dialog_message);
            this.emailHint = mContext.getString(R.string.cit_enter_email_dialog_hint);
            this.passwordHint = mContext.getString(R.string.cit_enter_password_dialog_hint);
        }
    }

    /**
     * Reports the single-input text with code -1 (DialogInterface.BUTTON_POSITIVE): type 2 puts it
     * in the input argument and type 1 in input2, matching the email-first, password-second order
     * of the two-input dialog. Any other type reports nothing. It reads inputField, so it must run
     * only after createInputDialog has built the view.
     */
    public static void notifyListener(CITAlert alert) {
        if (alert.listener != null) {
            if (alert.type == 2) {
                alert.listener.onPerformClick(alert.tag, alert.positiveText, -1, alert.inputField.getText().toString(), "");
            } else if (alert.type == 1) {
                alert.listener.onPerformClick(alert.tag, alert.positiveText, -1, "", alert.inputField.getText().toString());
            }
        }
    }

    /**
     * Entry point of the chain, for example
     * on(ctx).title(t).buttonPositive(ok).getCallBack(l).show(); every setter returns this, so
     * they can be called in any order before show().
     */
    public static CITAlert on(Context mContext) {
        return new CITAlert(mContext);
    }

    /**
     * 1 and 2 route show() to createInputDialog, 3 to createTwoInputDialog, 4 throws, and anything
     * else, including the default 0, gives a plain message dialog.
     */
    public CITAlert alertType(int type) {
        this.type = type;
        return this;
    }

    public CITAlert buttonNegative(String title) {
        this.negativeText = title;
        return this;
    }

    public CITAlert buttonNeutral(String title) {
        this.neutralText = title;
        return this;
    }

    public CITAlert buttonPositive(String title) {
        this.positiveText = title;
        return this;
    }

    /**
     * Only the positive buttons of the two input dialogs read this flag.
     */
    public CITAlert isInputValidationRequire(boolean isValidated) {
        this.validateInput = isValidated;
        return this;
    }

    public CITAlert message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Only stored here; each builder applies it after creating the dialog.
     */
    public CITAlert setCancelable(boolean isOutsideClickable) {
        this.cancelable = isOutsideClickable;
        return this;
    }

    /**
     * A null or empty hint keeps the current one, so passing "" leaves the resource-based default
     * in place.
     */
    public CITAlert setEmailPlaceHolder(String hint) {
        this.emailHint = TextUtils.isEmpty(hint) ? this.emailHint : hint;
        return this;
    }

    /**
     * Null or empty text is ignored, so the warning shown under an empty email field can never be
     * blanked out.
     */
    public CITAlert setEmptyInputWarning(String message) {
        if (TextUtils.isEmpty(message))
            return this;

        this.emptyInputWarning = message;
        return this;
    }

    /**
     * Prefills the email field of types 2 and 3; null or empty leaves the field blank with its
     * hint visible.
     */
    public CITAlert setEmailText(String text) {
        this.emailText = text;
        return this;
    }

    /**
     * Same rule as the email warning: empty text keeps the current one.
     */
    public CITAlert setEmptyPasswordWarning(String warning) {
        if (TextUtils.isEmpty(warning))
            return this;

        this.emptyPasswordWarning = warning;
        return this;
    }

    public CITAlert setPasswordPlaceHolder(String hint) {
        this.passwordHint = TextUtils.isEmpty(hint) ? this.passwordHint : hint;
        return this;
    }

    /**
     * Prefills the password field of types 1 and 3 under the same non-empty rule.
     */
    public CITAlert setPasswordText(String text) {
        this.passwordText = text;
        return this;
    }

    public CITAlert title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns null without building anything while any CITAlert dialog is showing, because the
     * dialog field is static and shared by every instance. Types 1 and 2 build a single-input
     * dialog, 3 builds the email-and-password dialog, 4 always throws, and any other value builds
     * a plain message dialog. Nothing is built once the context has been collected, and the last
     * stored shownDialog, or null once it was dismissed, is returned instead.
     */
    public Dialog show() {
        if (contextRef.get() != null) {
            if (dialog != null && dialog.isShowing())
                return null;

            switch (this.type) {
                case 4:
                    throw new NullPointerException("CIT CustomDialog view should not be empty.");

                case 2:
                case 1:
                    // Both single-input types share one builder, which picks the email or password
                    // layout from type.
                    shownDialog = createInputDialog();
                    break;

                case 3:
                    shownDialog = createTwoInputDialog();
                    break;

                default:
                    try {
                        if (contextRef.get() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());

                            if (!TextUtils.isEmpty(title))
                                builder.setTitle(title);

                            if (!TextUtils.isEmpty(message)) {
                                builder.setMessage(message);
                            }

                            if (!TextUtils.isEmpty(positiveText)) {
                                // Each button handler dismisses through the static field, which
                                // holds this dialog while it is showing because show() refuses to
                                // build another, and then reports its label with which: -1, -2 or
                                // -3 for positive, negative and neutral.
                                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (contextRef.get() != null) {
                                            CITAlert.dialog.dismiss();

                                            if (listener != null) {
                                                listener.onPerformClick(tag, positiveText, which, "", "");
                                            }
                                        }
                                    }
                                });
                            }

                            if (!TextUtils.isEmpty(negativeText)) {
                                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (contextRef.get() != null) {
                                            CITAlert.dialog.dismiss();

                                            if (listener != null) {
                                                listener.onPerformClick(tag, negativeText, which, "", "");
                                            }
                                        }
                                    }
                                });
                            }

                            if (!TextUtils.isEmpty(neutralText)) {
                                builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (contextRef.get() != null) {
                                            CITAlert.dialog.dismiss();

                                            if (listener != null)
                                                listener.onPerformClick(tag, neutralText, which, "", "");
                                        }
                                    }
                                });
                            }

                            // Stored in the static field before setCancelable and show() so the
                            // click handlers above, which read CITAlert.dialog, find this dialog.
                            dialog = builder.create();
                            dialog.setCancelable(cancelable);

                            // Back press dismisses and reports "cit_dismiss" with code 0 and empty
                            // texts; returning false lets the dialog's own key handling run
                            // afterwards.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (contextRef.get() != null) {
                                            dialog.dismiss();

                                            if (listener != null)
                                                listener.onPerformClick(tag, "cit_dismiss", 0, "", "");
                                        }
                                    }
                                    return false;
                                }
                            });

                            dialog.show();
                        }
                    } catch (Exception e) {
                        // A failure while building is printed and swallowed, and shownDialog then
                        // takes whatever the static dialog field holds.
                        e.printStackTrace();
                    }

                    // Copies the plain dialog into shownDialog so this branch is returned like the
                    // others.
                    shownDialog = dialog;
            }
            // Once dismissed, at the latest with the screen that showed it, the static fields let
            // go of the dialog and of that screen, and later alerts can show.
            Dialog closing = shownDialog;
            if (closing != null) {
                // The identity checks matter because a newer alert may already have replaced a
                // field; only a field still pointing at this dialog is cleared.
                closing.setOnDismissListener(d -> { if (dialog == d) dialog = null; if (shownDialog == d) shownDialog = null; });
                // Only contexts that are LifecycleOwners, such as AppCompat activities, get the
                // dismiss on destroy; with other contexts the fields are released only when the
                // dialog is dismissed some other way.
                if (contextRef.get() instanceof LifecycleOwner) {
                    ((LifecycleOwner) contextRef.get()).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY) closing.dismiss();
                    });
                }
            }
        }
        return shownDialog;
    }

    /**
     * Leaves tag as it was, null unless set earlier, so the listener may get a null tag.
     */
    public CITAlert getCallBack(CITAlertListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Setting a key lets one listener serve several alerts and tell their presses apart.
     */
    public CITAlert getCallBack(String key, CITAlertListener listener) {
        this.tag = key;
        this.listener = listener;
        return this;
    }


    public final AlertDialog createInputDialog() {
        if (contextRef.get() != null) {
            try {
                View view;
                if (this.type == 2) {
                    view = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_input, null);
                    inputField = view.findViewById(R.id.inputBoxEmail);
                    inputLayout = view.findViewById(R.id.inputLayoutEmail);
                    inputField.setHint(emailHint);
                    inputLayout.setHint(emailHint);
                    if (!TextUtils.isEmpty(emailText)) {
                        inputField.setText(emailText);
                    }
                } else {
                    view = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_input_secure, null);
                    inputField = view.findViewById(R.id.inputBoxPassword);
                    inputLayout = view.findViewById(R.id.inputLayoutPassword);
                    inputField.setHint(passwordHint);
                    inputLayout.setHint(passwordHint);
                    if (!TextUtils.isEmpty(passwordText)) {
                        inputField.setText(passwordText);
                    }
                }

                // The layout must contain dialogTitle, since it is used without a null check; a
                // missing view throws into the catch below, while dialogMessage is optional.
                TextView titleView = view.findViewById(R.id.dialogTitle);
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }

                TextView messageView = view.findViewById(R.id.dialogMessage);
                if (messageView != null) {
                    if (TextUtils.isEmpty(message)) {
                        messageView.setVisibility(View.GONE);
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(message);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), 1);
                builder.setView(view);

                if (!TextUtils.isEmpty(positiveText)) {
                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaced by the click listener set in onShow.
                        }
                    });
                }

                if (!TextUtils.isEmpty(negativeText)) {
                    // This listener, too, is replaced by the one onShow sets on the negative
                    // button.
                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (contextRef.get() != null) {
                                hideSoftKeyboard(contextRef.get(), inputField);
                                CITAlert.dialog.dismiss();

                                if (listener != null) {
                                    listener.onPerformClick(tag, negativeText, -2, inputField != null ? inputField.getText().toString() : "", "");
                                }
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(neutralText)) {
                    // Likewise replaced in onShow, where the neutral button clears the input
                    // instead of only hiding the keyboard.
                    builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftKeyboard(contextRef.get(), inputField);
                        }
                    });
                }

                dialog = builder.create();
                dialog.setCancelable(cancelable);

                // Back hides the keyboard while the field is still attached to the window, then
                // dismisses and reports "cit_dismiss" with code 0 and empty texts.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (contextRef.get() != null) {
                                hideSoftKeyboard(contextRef.get(), inputField);
                                dialog.dismiss();

                                if (listener != null)
                                    listener.onPerformClick(tag, "cit_dismiss", 0, "", "");
                            }
                        }
                        return false;
                    }
                });

                // getButton gives the buttons only after the dialog is shown, so the View click
                // listeners are installed here; unlike DialogInterface listeners they do not
                // dismiss on their own.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button neutralButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // Neutral acts as a clear button: it empties the field and its error,
                        // keeps the dialog open and reports -3, so the input argument is always
                        // "".
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    hideSoftKeyboard(contextRef.get(), inputField);
                                    inputField.setText("");
                                    inputLayout.setError(null);

                                    if (listener != null) {
                                        listener.onPerformClick(tag, neutralText, -3, inputField != null ? inputField.getText().toString() : "", "");
                                    }
                                }
                            }
                        });

                        Button cancelButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        // The text is cleared before the callback, so the input argument reported
                        // with -2 is always "".
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    hideSoftKeyboard(contextRef.get(), inputField);
                                    dialog.dismiss();
                                    inputField.setText("");
                                    inputLayout.setError(null);

                                    if (listener != null) {
                                        listener.onPerformClick(tag, negativeText, -2, inputField != null ? inputField.getText().toString() : "", "");
                                    }
                                }
                            }
                        });

                        Button okButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    // Without an input view nothing is validated or reported; the
                                    // dialog just closes.
                                    if (inputField != null) {
                                        hideSoftKeyboard(contextRef.get(), inputField);
                                        if (validateInput) {
                                            // A password is checked only for emptiness, so a field
                                            // holding only spaces passes.
                                            if (type == 1) {
                                                if (TextUtils.isEmpty(inputField.getText())) {
                                                    inputLayout.setError(emptyPasswordWarning);
                                                } else {
                                                    dialog.dismiss();
                                                    notifyListener(CITAlert.this);
                                                }
                                            } else if (type == 2) {
                                                //email validation
                                                if (TextUtils.isEmpty(inputField.getText())) {
                                                    inputLayout.setError(emptyInputWarning);
                                                } else {
                                                    // let's validate email then
                                                    if (Patterns.EMAIL_ADDRESS.matcher(inputField.getText().toString().trim()).matches()) {
                                                        dialog.dismiss();
                                                        notifyListener(CITAlert.this);
                                                    } else {
                                                        inputLayout.setError(invalidEmailWarning);
                                                    }
                                                }
                                            }
                                        } else {
                                            // With validation off the text is reported as typed,
                                            // empty included.
                                            dialog.dismiss();
                                            notifyListener(CITAlert.this);
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dialog;
    }

    /**
     * Hides the soft keyboard through the window token of the given view; a null context makes
     * this a no-op.
     */
    public static void hideSoftKeyboard(Context mContext, View inputField) {
        if (mContext != null) {
            if (inputField != null) {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // A flags value of 0 adds no conditions to hiding.
                inputManager.hideSoftInputFromWindow(inputField.getWindowToken(),
                        0);
            } else {
                EditText dummy = new EditText(mContext);
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(dummy.getWindowToken(),
                        0);
            }
        }
    }

    /**
     * Builds and shows the email-and-password dialog. Unlike createInputDialog its views stay
     * local and are captured by the handlers, so inputField and notifyListener play no part.
     * onShow puts View listeners on all three buttons so a failed check keeps the dialog open, and
     * a valid submit reports the email as input and the password as input2.
     */
    public final AlertDialog createTwoInputDialog() {
        if (contextRef.get() != null) {
            try {
                View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_two_input, null);
                final EditText emailInput = view.findViewById(R.id.inputBoxEmail);
                final EditText passwordInput = view.findViewById(R.id.inputBoxPassword);
                final TextInputLayout emailLayout = view.findViewById(R.id.inputLayoutEmail);
                final TextInputLayout passwordLayout = view.findViewById(R.id.inputLayoutPassword);
                TextView titleView = view.findViewById(R.id.dialogTitle);

                emailInput.setHint(emailHint);
                passwordInput.setHint(passwordHint);

                emailLayout.setHint(emailHint);
                passwordLayout.setHint(passwordHint);

                // Prefills apply only when non-empty, so a null emailText leaves the hint visible.
                if (!TextUtils.isEmpty(emailText))
                    emailInput.setText(emailText);

                if (!TextUtils.isEmpty(passwordText))
                    passwordInput.setText(passwordText);

                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }

                TextView messageView = view.findViewById(R.id.dialogMessage);
                if (messageView != null) {
                    if (TextUtils.isEmpty(message)) {
                        messageView.setVisibility(View.GONE);
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(message);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), 1);
                builder.setView(view);

                if (!TextUtils.isEmpty(positiveText)) {
                    // Replaced by the listener onShow sets on the positive button.
                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // emailInput shares its window with passwordInput, so its token hides
                            // the keyboard whichever field had focus.
                            hideSoftKeyboard(contextRef.get(), emailInput);
                        }
                    });
                }

                if (!TextUtils.isEmpty(negativeText)) {
                    // Replaced in onShow as well, by a handler that reports the typed texts.
                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (contextRef.get() != null) {
                                hideSoftKeyboard(contextRef.get(), emailInput);

                                if (listener != null)
                                    listener.onPerformClick(tag, negativeText, which, "", "");
                                CITAlert.dialog.dismiss();
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(neutralText)) {
                    builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftKeyboard(contextRef.get(), emailInput);
                        }
                    });
                }

                dialog = builder.create();
                dialog.setCancelable(cancelable);

                // Unlike the single-input dialog, this one tells the listener before dismissing.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (contextRef.get() != null) {
                                hideSoftKeyboard(contextRef.get(), emailInput);

                                if (listener != null)
                                    listener.onPerformClick(tag, "cit_dismiss", 0, "", "");
                                dialog.dismiss();
                            }
                        }

                        return false;
                    }
                });

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button neutralButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // Clears both fields and both errors and keeps the dialog open, so the -3
                        // report carries two empty strings.
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    hideSoftKeyboard(contextRef.get(), emailInput);
                                    emailInput.setText("");
                                    passwordInput.setText("");
                                    emailLayout.setError(null);
                                    passwordLayout.setError(null);

                                    if (listener != null) {
                                        listener.onPerformClick(
                                                tag,
                                                neutralText,
                                                -3,
                                                emailInput != null ? emailInput.getText().toString() : "",
                                                passwordInput != null ? passwordInput.getText().toString() : "");
                                    }
                                }
                            }
                        });

                        Button cancelButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        // The fields are not cleared here, so the -2 report carries whatever was
                        // typed.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    dialog.dismiss();

                                    if (listener != null) {
                                        listener.onPerformClick(
                                                tag,
                                                negativeText,
                                                -2,
                                                emailInput != null ? emailInput.getText().toString() : "",
                                                passwordInput != null ? passwordInput.getText().toString() : "");
                                    }
                                }
                            }
                        });

                        Button okButton = CITAlert.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contextRef.get() != null) {
                                    hideSoftKeyboard(contextRef.get(), emailInput);
                                    // valid starts true, so with validation off both texts are
                                    // reported as typed, empty ones included.
                                    boolean valid = true;
                                    if (validateInput) {
                                        //email validation
                                        if (TextUtils.isEmpty(emailInput.getText())) {
                                            valid = false;
                                            emailLayout.setError(emptyInputWarning);
                                        } else {
                                            // let's validate email then
                                            emailLayout.setError(null);
                                            if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                                                valid = false;
                                                emailLayout.setError(invalidEmailWarning);
                                            } else if (TextUtils.isEmpty(passwordInput.getText())) {
                                                valid = false;
                                                passwordLayout.setError(emptyPasswordWarning);
                                            } else {
                                                Log.e("Input-->", emailInput.getText().toString());
                                            }
                                        }
                                    }

                                    // On success the listener is called before dismiss, and which
                                    // is the button view's id rather than -1.
                                    if (valid) {
                                        if (listener != null) {
                                            listener.onPerformClick(
                                                    tag,
                                                    positiveText,
                                                    v.getId(),
                                                    emailInput.getText().toString(),
                                                    passwordInput.getText().toString());
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns the static field, which holds this dialog unless an exception was caught before
        // create.
        return dialog;
    }

}
