/*
 * Builds an AlertDialog from arguments that static factories store in a Bundle, either as resource
 * ids or as literal strings, with optional multi-choice items. It then reports the outcome to a
 * ChoiceListener. onCreateDialog resolves each text, adds only the buttons whose text is
 * non-empty, and wires click, dismiss and cancel handlers. Those handlers share the handled flag
 * with the onDismiss override, so only the first of them reaches the listener. A close without a
 * button press is reported as neutral. The listener is sought in the target fragment, then the
 * parent fragment, then the activity.
 */
package fi.jalriria.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fi.jalriria.play_iap.R;

public class AlertDialogFragment extends DialogFragment {
	
	/**
	 * Shared empty defaults; with no choices the padding step in onCreateDialog is skipped.
	 */
	public static final String[] EMPTY_CHOICES = new String[] {};
	public static final boolean[] EMPTY_CHOSEN = new boolean[] {};
	
	/**
	 * Set by whichever handler first reaches the listener; all later button, dismiss and cancel
	 * handlers see it and stay silent. It is not saved, so a recreated fragment starts at false.
	 */
	private boolean handled = false;
	
	/**
	 * Implemented by the activity or fragment that shows the dialog; callbacks get the checked
	 * states, except the onDismiss override, which passes null.
	 */
	public interface ChoiceListener {
		
		public void onPositive(boolean[] chosen);
		
		public void onNeutral(boolean[] chosen);
		
		public void onNegative(boolean[] chosen);
		
	}
	
	/**
	 * Id form with only a positive button: neutral and negative get -1, so onCreateDialog falls
	 * back to their text keys, reads null and adds no button.
	 */
	public static AlertDialogFragment newInstance(int messageResourceId, int positiveResourceId) {
		return newInstance(messageResourceId, positiveResourceId, -1, -1, EMPTY_CHOICES, EMPTY_CHOSEN);
	}
	
	public static AlertDialogFragment newInstance(int messageResourceId, int positiveResourceId, int negativeResourceId) {
		return newInstance(messageResourceId, positiveResourceId, -1, negativeResourceId, EMPTY_CHOICES, EMPTY_CHOSEN);
	}
	
	public static AlertDialogFragment newInstance(int messageResourceId, int positiveResourceId, int neutralResourceId, int negativeResourceId) {
		return newInstance(messageResourceId, positiveResourceId, neutralResourceId, negativeResourceId, EMPTY_CHOICES, EMPTY_CHOSEN);
	}
	
	/**
	 * chosen may be shorter than choices; onCreateDialog pads it with false.
	 */
	public static AlertDialogFragment newInstance(int messageResourceId, int positiveResourceId, int neutralResourceId, int negativeResourceId, String[] choices, boolean[] chosen) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		// Title id -1 and no TITLE key means the dialog gets no title.
		attachArguments(-1, messageResourceId, positiveResourceId, neutralResourceId, negativeResourceId, choices, chosen, fragment);
		return fragment;
	}
	
	/**
	 * Only the id keys and arrays are written, so onCreateDialog reads null for every text key.
	 */
	protected static void putArguments(Bundle bundle, int titleResourceId, int messageResourceId, int positiveResourceId, int neutralResourceId, int negativeResourceId, String[] choices, boolean[] chosen) {
		// Argument names to fetch strings
		bundle.putInt("TITLE_RESOURCE_ID", titleResourceId);
		bundle.putInt("MESSAGE_RESOURCE_ID", messageResourceId);
		bundle.putInt("POSITIVE_BUTTON_RESOURCE_ID", positiveResourceId);
		bundle.putInt("NEUTRAL_BUTTON_RESOURCE_ID", neutralResourceId);
		bundle.putInt("NEGATIVE_BUTTON_RESOURCE_ID", negativeResourceId);
		bundle.putStringArray("CHOICES", choices);
		bundle.putBooleanArray("CHOSEN", chosen);
	}
	
	/**
	 * Each fragment gets a fresh Bundle through setArguments, which the fragment framework
	 * restores on recreation; onCreateDialog reads everything from there.
	 */
	protected static void attachArguments(int titleResourceId, int messageResourceId, int positiveResourceId, int neutralResourceId, int negativeResourceId, String[] choices, boolean[] chosen, AlertDialogFragment fragment) {
		Bundle arguments = new Bundle();
		putArguments(arguments, titleResourceId, messageResourceId, positiveResourceId, neutralResourceId, negativeResourceId, choices, chosen);
		fragment.setArguments(arguments);
	}
	
	/**
	 * String variants end in the seven-argument form; only the four-String one sets a message.
	 */
	public static AlertDialogFragment newInstance(String title, String positiveButtonText) {
		return newInstance(title, positiveButtonText, null, null, EMPTY_CHOICES, EMPTY_CHOSEN);
	}
	
	public static AlertDialogFragment newInstance(String title, String positiveButtonText, String negativeButtonText) {
		return newInstance(title, positiveButtonText, null, negativeButtonText, EMPTY_CHOICES, EMPTY_CHOSEN);
	}
	
	public static AlertDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
		// The seven-argument form takes message first, so message and title swap places in this
		// call.
		return newInstance(message, title, positiveButtonText, null, negativeButtonText, EMPTY_CHOICES, EMPTY_CHOSEN);
	}

	public static AlertDialogFragment newInstance(String title, String positiveButtonText, String neutralButtonText, String negativeButtonText, String[] choices, boolean[] chosen) {
		// Passes null as the message, so no message is set.
		return newInstance(null, title, positiveButtonText, neutralButtonText, negativeButtonText, choices, chosen);
	}
	
	public static AlertDialogFragment newInstance(String message, String title, String positiveButtonText, String neutralButtonText, String negativeButtonText, String[] choices, boolean[] chosen) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		attachArguments(title, message, positiveButtonText, neutralButtonText, negativeButtonText, choices, chosen, fragment);
		return fragment;
	}
	
	/**
	 * No resource-id keys are written, so getInt in onCreateDialog defaults to -1 and the text keys are used.
	 */
	protected static void putArguments(Bundle bundle, String title, String message, String positiveButtonText, String neutralButtonText, String negativeButtonText, String[] choices, boolean[] chosen) {
		bundle.putString("MESSAGE", message);
		bundle.putString("TITLE", title);
		bundle.putString("POSITIVE_BUTTON_TEXT", positiveButtonText);
		bundle.putString("NEUTRAL_BUTTON_TEXT", neutralButtonText);
		bundle.putString("NEGATIVE_BUTTON_TEXT", negativeButtonText);
		bundle.putStringArray("CHOICES", choices);
		bundle.putBooleanArray("CHOSEN", chosen);
	}
	
	protected static void attachArguments(String title, String message, String positiveButtonText, String neutralButtonText, String negativeButtonText, String[] choices, boolean[] chosen, AlertDialogFragment fragment) {
		Bundle arguments = new Bundle();
		putArguments(arguments, title, message, positiveButtonText, neutralButtonText, negativeButtonText, choices, chosen);
		fragment.setArguments(arguments);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Looked up once and captured by every handler below; the onDismiss override looks it up
		// again at dismissal time.
		ChoiceListener listener = findListener(ChoiceListener.class);
		
		Bundle arguments = getArguments();
		// The default -1 covers bundles from the String factories, which have no id keys. Example:
		// newInstance("T", "OK") leaves TITLE_RESOURCE_ID absent, so -1 is read and the title
		// comes from TITLE as "T".
		int titleResourceId = arguments.getInt("TITLE_RESOURCE_ID", -1);
		String title;
		if (titleResourceId != -1) {
			title = getString(titleResourceId);
		} else {
			title = arguments.getString("TITLE");
		}
		int messageResourceId = arguments.getInt("MESSAGE_RESOURCE_ID", -1);
		String message;
		if (messageResourceId != -1) {
			message = getString(messageResourceId);
		} else {
			message = arguments.getString("MESSAGE");
		}
		int positiveButtonResourceId = arguments.getInt("POSITIVE_BUTTON_RESOURCE_ID", -1);
		String positiveButtonText;
		if (positiveButtonResourceId != -1) {
			positiveButtonText = getString(positiveButtonResourceId);
		} else {
			positiveButtonText = arguments.getString("POSITIVE_BUTTON_TEXT");
		}
		int neutralButtonResourceId = arguments.getInt("NEUTRAL_BUTTON_RESOURCE_ID", -1);
		String neutralButtonText;
		if (neutralButtonResourceId != -1) {
			neutralButtonText = getString(neutralButtonResourceId);
		} else {
			neutralButtonText = arguments.getString("NEUTRAL_BUTTON_TEXT");
		}
		int negativeButtonResourceId = arguments.getInt("NEGATIVE_BUTTON_RESOURCE_ID", -1);
		String negativeButtonText;
		if (negativeButtonResourceId != -1) {
			negativeButtonText = getString(negativeButtonResourceId);
		} else {
			negativeButtonText = arguments.getString("NEGATIVE_BUTTON_TEXT");
		}
		// Themed with R.style.AlertDialogStyle; title and message are set only when non-null.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		
		String[] choices = arguments.getStringArray("CHOICES");
		boolean[] chosen = arguments.getBooleanArray("CHOSEN");
		// Makes chosen at least as long as choices. Example: 3 choices with chosen {true} gives
		// {true, false, false}; a null chosen gives all false. A longer chosen is kept as is.
		if (choices != null && choices.length > 0) {
			if (chosen == null) {
				chosen = new boolean[choices.length];
			} else if (chosen.length < choices.length) {
				boolean[] copyChosen = new boolean[choices.length];
				System.arraycopy(chosen, 0, copyChosen, 0, chosen.length);
				chosen = copyChosen;
			}
		}
		// A separate final reference is needed because chosen may be reassigned above. The
		// builder, the click handler and every callback all share this one array.
		final boolean[] finalChosen = chosen;
		builder.setMultiChoiceItems(choices, chosen, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the item index; the padding above keeps it inside finalChosen.
                finalChosen[which] = isChecked;
            }
        });
		
		// TextUtils.isEmpty treats null and "" alike, so an absent or empty text leaves the button
		// out.
		if (!TextUtils.isEmpty(positiveButtonText)) {
			builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener is called before handled is set, and dismiss runs whether or
					// not it was called.
					if (listener != null && !handled) {
						listener.onPositive(finalChosen);
						handled = true;
					}
					dialog.dismiss();
				}
				
			});
		}
		if (!TextUtils.isEmpty(neutralButtonText)) {
			builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null && !handled) {
						listener.onNeutral(finalChosen);
						handled = true;
					}
					dialog.dismiss();
				}
				
			});
		}
		if (!TextUtils.isEmpty(negativeButtonText)) {
			builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null && !handled) {
						listener.onNegative(finalChosen);
						handled = true;
					}
					dialog.dismiss();
				}
				
			});
		}
		// A dismissal that no button handled is reported as neutral with the current checked
		// states.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null && !handled) {
                    listener.onNeutral(finalChosen);
                    handled = true;
                }
            }
		    
		});
		// A cancel that no button handled is also reported as neutral.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null && !handled) {
                    listener.onNeutral(finalChosen);
                    handled = true;
                }
            }
            
        });
		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	    ChoiceListener listener = findListener(ChoiceListener.class);
        // A null activity counts as no configuration change. Dismissal while the activity is being
        // recreated is not reported, because the dialog is rebuilt afterwards.
        if (listener != null && !handled && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            // Unlike the builder handlers, this passes null rather than the checked states, so
            // listeners must accept a null array.
            listener.onNeutral(null);
            handled = true;
        }
	    super.onDismiss(dialog);
	}
	
	/**
	 * Every show path uses this same fixed tag.
	 */
	public void show(FragmentManager manager) {
		show(manager, "alert-dialog-fragment");
	}
	
	public void show(Fragment fragment) {
        // Showing in the child manager makes the given fragment the parent, which findListener
        // checks second.
        show(fragment.getChildFragmentManager(), "alert-dialog-fragment");
    }
	
	public void showIn(AppCompatActivity activity) {
        // Throws before anything is shown if the activity lacks ChoiceListener; the
        // FragmentManager and Fragment paths do no such check.
        requireListener(activity);
        show(activity.getSupportFragmentManager());
    }
	
	public void show(AppCompatActivity activity) {
		requireListener(activity);
		show(activity.getSupportFragmentManager(), "alert-dialog-fragment");
	}
	
	/**
	 * Same effect as show(activity).
	 */
	public void show2(AppCompatActivity activity) {
		show(activity);
	}
	
	public void show2(Fragment fragment) {
		show(fragment);
	}
	
	/**
	 * The listener is the target fragment, else the parent fragment (shown through
	 * show(Fragment)), else the activity; null when none of them implements it.
	 */
	private <T> T findListener(Class<T> type) {
		// isInstance is false for null, so a missing target or parent simply moves on to the next
		// candidate.
		if (type.isInstance(getTargetFragment())) {
			return type.cast(getTargetFragment());
		}
		if (type.isInstance(getParentFragment())) {
			return type.cast(getParentFragment());
		}
		if (type.isInstance(getActivity())) {
			return type.cast(getActivity());
		}
		return null;
	}
	
	private void requireListener(Object activity) {
		if (!(activity instanceof ChoiceListener)) {
			// The message names both the offending class and ChoiceListener.
			throw new RuntimeException("Activity " + activity.getClass().getSimpleName() + " not instance of " + ChoiceListener.class.getSimpleName());
		}
	}
	
}
