/*
 * Holds a View handed in through setModelView, in a public field that callers may also read
 * directly.
 */
package com.teldavo.dialog;

import android.app.Dialog;
import android.view.View;

public class ModelViewDetails {
    public View modelView;

    public void setModelView(View modelView) {
        this.modelView = modelView;
    }
    
    public Dialog getDialog(){
    	return null;  	
    }
}
