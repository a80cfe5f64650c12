/*
 * Builds a platform AlertDialog whose window holds the custom mydialog layout, with a title, a
 * message and two buttons. Each constructor shows the dialog immediately, then finds the views and
 * fills them from resource ids. The setters can change the text later while the dialog is showing.
 * The two-button constructor wires a confirm listener plus a cancel button, and the one-button
 * constructor hides the cancel button.
 */
package cn.talbenia.shanjian_v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import xt.com.sjsm.id12973125.R;

public class IAlertDialog {
	private AlertDialog mDialog;
    private TextView titleView;
    private TextView messageView;
    private Button btnPositive;
    private Button btnNegative;

	private OnDialogClickListener onDialogClickListener;
    
	public IAlertDialog(Activity activity, 
			int pTitle, 
			int pMessage, 
			int pConfirm, int pCancel, 
			View.OnClickListener pOkClickListener, 
			View.OnClickListener pCancelClickListener, 
			DialogInterface.OnDismissListener pDismissListener) throws Exception {
		// The dialog is shown before its content is set, because AlertDialog installs its own
		// content when it is first shown, and that would replace a layout set earlier.
		mDialog = new AlertDialog.Builder(activity).create();
		mDialog.show();
		Window window = mDialog.getWindow();
        window.setContentView(R.layout.mydialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.content);
        btnPositive = (Button) window.findViewById(R.id.btn_positive);
        btnNegative = (Button) window.findViewById(R.id.btn_negative);
        setTitle(pTitle );
        setMessage(pMessage);
        setPositiveButton(pConfirm, pOkClickListener);
        setNegativeButton(pCancel, pCancelClickListener);
        // With a null dismiss listener, none is attached and the dialog keeps its default dismiss
        // behaviour.
        if (pDismissListener != null) {
        	mDialog.setOnDismissListener(pDismissListener);
        }
	}
	
	public IAlertDialog(Activity activity, 
			int pTitle, 
			int pMessage, 
			int pConfirm, 
			View.OnClickListener pOkClickListener) throws Exception {
		mDialog = new AlertDialog.Builder(activity).create();
		mDialog.show();
		Window window = mDialog.getWindow();
        window.setContentView(R.layout.mydialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.content);
        btnPositive = (Button) window.findViewById(R.id.btn_positive);
        btnNegative = (Button) window.findViewById(R.id.btn_negative);
        // Hidden, so the confirm button is the only action offered.
        btnNegative.setVisibility(View.GONE);
        setTitle(pTitle );
        setMessage(pMessage);
        setPositiveButton(pConfirm, pOkClickListener);
	}
	
	public void setTitle(int resId) {
		titleView.setText(resId);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setMessage(int resId) {
		messageView.setText(resId);
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}
	
	/**
	 * A click runs only the given listener; the dialog stays open unless that listener dismisses
	 * it.
	 */
	public void setPositiveButton(int textId, View.OnClickListener listener) {
		btnPositive.setText(textId);
		btnPositive.setOnClickListener(listener);
	}
	
	public void setNegativeButton(int textId, View.OnClickListener listener) {
		btnNegative.setText(textId);
		// the negative button always just dismisses the dialog
		btnNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
    /**
     * Shows the dialog again after a dismiss; the constructors have already shown it once.
     */
    public void show() {
    	mDialog.show();
    }
    
    public void dismiss() {
    	mDialog.dismiss();
    }

	/**
	 * Callback type that receives the dialog on a click or on a cancel.
	 */
	public interface OnDialogClickListener {
		public void onClick(DialogInterface dialog);
		public void onCancel(DialogInterface dialog);
	}
}
