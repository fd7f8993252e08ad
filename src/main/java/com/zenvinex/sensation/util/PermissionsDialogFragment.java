/*
 * Shows an alert that asks the user to grant permissions. The positive button hands control back
 * to the host activity through PermissionDialogListener. The negative button starts MainActivity
 * instead.
 */
package com.zenvinex.sensation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

public class PermissionsDialogFragment extends DialogFragment
{
	PermissionDialogListener permissionDialogListener;
	Context context;

	public interface PermissionDialogListener
	{
		 void acceptPermissionsRequest();
	}

	@Override
	public  void onAttach (final Activity activity)
	{
		super.onAttach(activity);

		context = activity;
		// This cast throws ClassCastException if the host activity does not implement
		// PermissionDialogListener.
		permissionDialogListener = (PermissionDialogListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Uses the context saved in onAttach, which the framework calls before onCreateDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Configure the dialog
		builder.setMessage(getString(R.string.permission_bypass))
		   .setPositiveButton(R.string.permissions_access, new DialogInterface.OnClickListener()
		   {
			   public void onClick(DialogInterface dialog, int id)
			   {
				   permissionDialogListener.acceptPermissionsRequest();
			   }
		   })
		   .setNegativeButton(R.string.permissions_deny, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id)
			   {
				   Intent intent = new Intent(context, MainActivity.class);
				   // The dialog itself is not dismissed here; the alert buttons close it by
				   // default.
				   startActivity(intent);
			   }
		   });

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
