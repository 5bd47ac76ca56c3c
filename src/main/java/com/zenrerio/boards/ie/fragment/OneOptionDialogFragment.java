/*
 * A generic one-button dialog. newInstance stores the title, the message and the option's string
 * form in the arguments; the string form becomes the button label. The option object itself is
 * kept in a field and handed to the listener on click. The listener is set separately and may be
 * absent.
 */
package com.zenrerio.boards.ie.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and one button; the button hands its option to the listener.
 */
public class OneOptionDialogFragment<T> extends DialogFragment {

	private T option;
	private OnDialogOptionClickListener<T> listener;

	public interface OnDialogOptionClickListener<T> {
		void onDialogOptionPressed(T option);
	}

	public static <T> OneOptionDialogFragment<T> newInstance(String title, String message, T option) {
		OneOptionDialogFragment<T> fragment = new OneOptionDialogFragment<T>();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		// String.valueOf produces the label, so the option's toString decides the button text, and
		// a null option shows "null".
		args.putString("option", String.valueOf(option));
		fragment.setArguments(args);
		fragment.option = option;
		return fragment;
	}

	public void setOnDialogOptionClickListener(OnDialogOptionClickListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(getArguments().getString("option"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogOptionPressed(option);
						}
					}
				})
				.create();
	}
}
