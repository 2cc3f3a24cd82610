package ie.garnelor.getSold;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import ie.garnelor.getSold.home.HomeFragment;
import ie.garnelor.getSold.menu.SideMenuFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener{


	/**
	 * These fields are static and shared by every instance. thisContext and the views point at the
	 * most recently created activity, because only onCreate and setButtons assign them, and
	 * onDestroy clears them when that activity goes.
	 */
	private static Context thisContext;
	private static SideMenuFragment menuFragment;

	private static boolean isMenuOpen = false;
	
	private static View smokeScreen;
	private static Animation fadeOutAnim;
	private static ImageView homebutton;
	
	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.main_activity);
	
		thisContext = this;
		// The menu fragment cached by an earlier activity belongs to that activity's manager.
		menuFragment = null;
		
		setButtons();
		
		// Only add the home fragment on a fresh start. After recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if(pSavedInstanceState == null){
			//start the home fragment
			startHomeFragment();
		}
		
		smokeScreen = findViewById(R.id.smoke_screen);
		fadeOutAnim = getFadeOutAnimation(smokeScreen);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thisContext == this) {
			thisContext = null;
			menuFragment = null;
			smokeScreen = null;
			fadeOutAnim = null;
			homebutton = null;
		}
	}


	/**
	 * sets buttons for objects on Frame Layout
	 */
	private void setButtons() {
		findViewById(R.id.menuButton).setOnClickListener(this);
		findViewById(R.id.smoke_screen).setOnClickListener(this);
		findViewById(R.id.logo).setOnClickListener(this);
		
		homebutton = (ImageView) findViewById(R.id.home_button);
		homebutton.setOnClickListener(this);
	}
	
	/**
	 * add the home fragment
	 */
	private void startHomeFragment() {
		getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.frameLayout, new HomeFragment(), "Home")
		.commit();
	}


	/**
	 * starts appropriate action for OnClick Listeners of defined buttons
	 */
	@Override
	public void onClick(final View pClickedView) {
		FragmentTransaction cTransaction;
		switch (pClickedView.getId()) {			
			case R.id.menuButton:
				menuOnClick();
				break;
				
			case R.id.smoke_screen:
				cTransaction = getSupportFragmentManager().beginTransaction();
				cTransaction.setCustomAnimations(R.animator.slide_left, R.animator.slide_right);
				closeMenu(cTransaction);
				break;
				
			case R.id.logo:
				((MyApp)getApplication()).analyticsSendEvent("Header", "Home Click", null);
				clearFragmentStack(getSupportFragmentManager());
				break;
				
			case R.id.home_button:
				((MyApp)getApplication()).analyticsSendEvent("Home Button", "Home Click", null);
				clearFragmentStack(getSupportFragmentManager());
				break;

			default:
				Toast.makeText(pClickedView.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
				break;
		}	
	}

	/**
	 * when menu button is clicked
	 */
	private void menuOnClick() {
		MyApp.getMyApp().hideKeyboard(this);
		
		// The menu fragment is looked up once per activity and then cached in the static field.
		if(menuFragment == null){
			menuFragment = (SideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
		}
		
		FragmentTransaction cTransaction = getSupportFragmentManager().beginTransaction();
		cTransaction.setCustomAnimations(R.animator.slide_left, R.animator.slide_right);
		
		if(isMenuOpen){
			closeMenu(cTransaction);
		}else{
			openMenu(cTransaction);
		}
	}
	
	/**
	 * closes the side menu bar
	 * @param cTransaction - the current transaction
	 */
	public static void closeMenu(final FragmentTransaction cTransaction) {
		// When the menu fragment is unknown, the transaction is left uncommitted. The open flag is
		// still cleared below.
		if(menuFragment != null){
			cTransaction.hide(menuFragment).commitAllowingStateLoss();
		}		
		if(smokeScreen != null){
			if(smokeScreen.getVisibility() == View.VISIBLE){
				smokeScreen.setVisibility(View.VISIBLE);
				smokeScreen.startAnimation(fadeOutAnim);
			}
		}
		isMenuOpen = false;
	}
	
	/**
	 * opens the side menu bar
	 * @param cTransaction - the current transaction
	 */
	private void openMenu(final FragmentTransaction cTransaction){
		if(menuFragment != null){
			cTransaction.show(menuFragment).commit();
		}
		
		if(smokeScreen != null){
			smokeScreen.startAnimation(getFadeInAnimation(smokeScreen));
		}
		isMenuOpen = true;
	}

	/**
	 * animation for smoke screen to fade out
	 * @param pSmokeScreen - the view to fade out
	 * @return - the animation created
	 */
	private Animation getFadeOutAnimation(final View pSmokeScreen) {
		Animation cTempFadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		cTempFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override public void onAnimationStart(final Animation pAnim) {
				
			}
			
			@Override public void onAnimationRepeat(final Animation pAnim) {
				
			}
			
			// GONE takes the smoke screen out of the layout when the fade ends, so it stops
			// catching clicks.
			@Override public void onAnimationEnd(final Animation pAnim) {
				pSmokeScreen.setVisibility(View.GONE);			
			}
		});
		return cTempFadeOutAnim;
	}
	
	/**
	 * animation for smoke screen to fade in
	 * @param pSmokeScreen - the view to fade in
	 * @return - the animation created
	 */
	private Animation getFadeInAnimation(final View pSmokeScreen) {
		Animation cTempFadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// Keeps the faded-in opacity after the animation finishes instead of snapping back.
		cTempFadeInAnim.setFillAfter(true);
		cTempFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
			
			// The view must be visible when the fade starts, or the fade-in would not be seen.
			@Override public void onAnimationStart(final Animation pAnim) {
				pSmokeScreen.setVisibility(View.VISIBLE);			
			}
			
			@Override public void onAnimationRepeat(final Animation pAnim) {
			}
			
			@Override public void onAnimationEnd(final Animation pAnim) {
				
			}
		});
		return cTempFadeInAnim;
	}
	
	
	/**
	 * when back button is pressed
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// While the menu is open, back closes the menu instead of leaving the screen. Returning
		// true consumes the key.
		if (isMenuOpen && (keyCode == KeyEvent.KEYCODE_BACK)) {
			menuOnClick();
			return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * show dialog alert
	 * @param pNotification - the message to show
	 */
	public static void giveDialogInfo(final int pNotification) {
		// thisContext is null until a MainActivity has been created. Posting to the UI thread lets
		// this be called from background threads.
		if (thisContext != null) {
			if (!((Activity) thisContext).isFinishing()) {
				((Activity) thisContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								thisContext);
						builder.setMessage(pNotification);
						builder.setNeutralButton(R.string.ok, null);
						builder.create().show();
					}
				});
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu pMenu) {
		return false;
	};
	
	
	/**
	 * clears fragments from stack of activity
	 */
	public static void clearFragmentStack(final FragmentManager pFragmentManager){
		// Requires setButtons to have run, since homebutton is otherwise null. The button is
		// hidden at home; showhome reverses this.
		if(homebutton.getVisibility() == View.VISIBLE){
			homebutton.setVisibility(View.INVISIBLE);
		}
		
		int cBackStackCount = pFragmentManager.getBackStackEntryCount();
		if(cBackStackCount > 0){
			// The count is read once and each pop runs synchronously. For example, 3 entries give
			// 3 pops, leaving only the home fragment, which was added without a back stack entry.
			for(int i = cBackStackCount; i > 0; i--){
				pFragmentManager.popBackStackImmediate();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle pOutState) {
		FragmentManager cFm = getSupportFragmentManager();
		FragmentTransaction cTransaction = cFm.beginTransaction();
		// The menu's hide transaction is committed before super saves state, so the saved state
		// has the menu closed. From Android 9 on onStop comes first and already marks the state
		// as saved, so closeMenu commits allowing state loss, where commit would throw.
		closeMenu(cTransaction);
		
		super.onSaveInstanceState(pOutState);
	}
	
	/**
	 * show the home button
	 */
	public static void showhome() {
		// Requires setButtons to have run; homebutton is null before that.
		if(homebutton.getVisibility() == View.INVISIBLE){
			homebutton.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings("unused")
	private Fragment getCurrentFragment(){
	    FragmentManager cManager = getSupportFragmentManager();
		// Requires a non-empty back stack; with no entries the index is -1.
		int cIndex = cManager.getBackStackEntryCount() - 1;    
	    String cTag = cManager.getBackStackEntryAt(cIndex).getName();
	    
	    return getSupportFragmentManager().findFragmentByTag(cTag);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
