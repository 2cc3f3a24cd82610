/*
 * Shows the welcome screen layout and wires up its three buttons, then at once starts MainActivity
 * and finishes itself. Its click handler logs an analytics event for each known button.
 */
package ie.garnelor.getSold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class StartActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.welcome_screen);
		
		// The listeners are attached before finish(), so each button already has its handler while
		// the welcome layout is on screen.
		setButtons();
		
		Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	    // finish() removes this activity from the task, so pressing back in MainActivity does not
	    // return here.
	    finish();
	}
	
	/**
	 * set the associated buttons
	 */
	private void setButtons() {	
		findViewById(R.id.emailSignUp).setOnClickListener(this);
		findViewById(R.id.loginButton).setOnClickListener(this);
		findViewById(R.id.skipLogin).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(final View pClickedView) {
		switch (pClickedView.getId()) {
		// Email sign-up and login only log the event and show a not-implemented toast.
		case R.id.emailSignUp:			
			
			((MyApp)getApplication()).analyticsSendEvent("Welcome Screen", "Sign up", "Email");
			Toast.makeText(pClickedView.getContext(), R.string.not_implemented, Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.loginButton:
			
			((MyApp)getApplication()).analyticsSendEvent("Welcome Screen", "Login", "Email");
			Toast.makeText(pClickedView.getContext(), R.string.not_implemented, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.skipLogin:
			
			((MyApp)getApplication()).analyticsSendEvent("Welcome Screen", "Anonymous Session", null);
			// Unlike onCreate, this path does not call finish(), so this activity stays below
			// MainActivity.
			Intent intent = new Intent(this, MainActivity.class);
		    startActivity(intent);
			break;

		default:
			Toast.makeText(pClickedView.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

}
