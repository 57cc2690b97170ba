/*
 * Runs one login screen step, chosen by the number given at construction, often by posting another
 * LoginStepRunnable so the steps chain. For example, step 1 waits 500 ms and runs 4, which posts 2
 * to show the auto-login fragment; step 0 waits 500 ms and runs 3 to request permissions. Other
 * steps switch between the fragment container and the login layout, show fixed toasts, or reset
 * the entered user data. All state lives on the shared LoginActivity.
 */
package app.login;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.auth.AppLogger;
import app.auth.AutoLoginFragment;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;

public final class LoginStepRunnable implements Runnable {
    /**
     * Values 0 to 4 and 6 to 10 have cases of their own; 5 or any other value takes the default
     * branch.
     */
    public final int step;
    public final LoginActivity activity;
    public LoginStepRunnable(LoginActivity activity,int step) {
        this.step = step;
        this.activity=activity;
    }

    @Override
    public final void run() {
        switch (step) {
                case 0: {
                    String tag = LoginActivity.callbackTag;
                    
                    // A Handler created with no arguments binds to the current thread's Looper, so
                    // this must run on a thread that has one, such as the UI thread.
                    new Handler().postDelayed(new LoginStepRunnable( this.activity,3), 500);
                    return;
                }
                case 1: {
                    String tag = LoginActivity.callbackTag;
                    
                    new Handler().postDelayed(new LoginStepRunnable( this.activity,4), 500);
                    return;
                }
                case 2: {
                    String tag = LoginActivity.callbackTag;
              
                    try {
                         // The fragment container is shown and the login form hidden before the
                         // fragment is placed.
                         this.activity.setContentVisible(true);
                         AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "setVisibleSDSCustomFragment true called.");
                         this.activity.loginLayout.setVisibility(View.GONE);
                         AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "mLoginLayout gone.");
                         FragmentManager fragmentManager =  this.activity.getSupportFragmentManager();
                         androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                         
                         // A new fragment replaces whatever the container holds, and the activity
                         // keeps a reference to it.
                         AutoLoginFragment autoLoginFragment =  new AutoLoginFragment();
                          this.activity.autoLoginFragment = autoLoginFragment;
                         transaction.replace(R.id.sds_custom_fragment,  this.activity.autoLoginFragment, "autoLoginFragment");
                         transaction.commit();
                         AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "AutoLoginFragment transaction commit.");
                         return;
                    } catch (Exception e) {
                        try{
                        String message = e.getMessage();
                        AppLogger.logError(LoginActivity.class, "showAutoLoginFragment", "exception. reason:"+message);
                        }catch(Exception ignored){
                            
                        }
                         this.activity.runOnUiThread(new LoginStepRunnable(this.activity,6));
                        
                        return;
                    }   
                }
                case 3: {
                    String tag = LoginActivity.callbackTag;
                    
                    // This step only asks the agent for permissions, using the static entry point
                    // on the activity.
                    LoginActivity.requestPermissionsByAgent();
                    AppLogger.log(LoginActivity.class, "onCreate", "requestPermissionsByAgent is called.");    
                    return;
                }
                case 4: {
                    String tag = LoginActivity.callbackTag;
                   
                    AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "is called.");
                    // Step 4 only logs and posts step 2 onto the UI thread, which is where the
                    // fragment transaction runs.
                    this.activity.runOnUiThread(new LoginStepRunnable(this.activity,2));
                    AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", "showAutoLoginFragment is called.");
                    
                    return;
                }
                case 6: {
                    String tag = LoginActivity.callbackTag;
                     
                    // Each view change has its own try, so a failure hiding the container does not
                    // stop the login form from being shown.
                    try {
                         this.activity.setContentVisible(false);
                         AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "setVisibleSDSCustomFragment false called.");
                    } catch (Exception e) {
                    }
                    try {
                         this.activity.loginLayout.setVisibility(View.VISIBLE);
                         AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "mLoginLayout visible.");
                    } catch (Exception e) {
                    }
                    
                    return;
                }
                
                case 7: {
                    String tag = LoginActivity.callbackTag;
                    
                    try {
                        // Steps 7 and 8 show fixed toasts inside a try; step 9 below shows its
                        // toast without one.
                        Toast.makeText( this.activity, "권한 허용을 하지 않으면 진행할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    return;
                }
                case 8: {
                    String tag =  LoginActivity.callbackTag;
                  
                    try {
                        Toast.makeText( this.activity, "전화번호 정보가 없어 진행이 불가능 합니다.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    return;
                }
                case 9: {
                    String tag =  LoginActivity.callbackTag;
               
                    Toast.makeText( this.activity, "전화번호 입력 후 다시 요청 해주세요.(ex. user)", Toast.LENGTH_SHORT).show();
                   
                    return;
                }
                case 10: {
                    String tag =  LoginActivity.callbackTag;
                    
                    try {
                        // Step 10 hides only the fragment container and leaves the login layout as
                        // it is.
                        this.activity.setContentVisible(false);
                        AppLogger.log(LoginActivity.class, "hideAutoLoginFragment", "setVisibleSDSCustomFragment false called.");
                    } catch (Exception e) {
                    }
                    
                    return;
                }
                default: {
                    String tag =LoginActivity.callbackTag;
                    
                    try {
                         // The default step shows the login form and resets the entered user data,
                         // each inside its own try. It then clears inputReset and refills the
                         // phone number; those last two run even if the guarded calls fail.
                         this.activity.loginLayout.setVisibility(View.VISIBLE);
                         AppLogger.log(LoginActivity.class, "hideAutoLoginFragment", "mLoginLayout visible.");
                    } catch (Exception e) {
                    }      
                    try {
                         this.activity.resetInputUserData("hideAutoLoginFragment");
                         AppLogger.log(LoginActivity.class, "hideAutoLoginFragment", "resetInputUserData is called.");
                    } catch (Exception e) {
                    }
                     this.activity.inputReset = false;
                     this.activity.setPhoneNumber();
                    
                    return;
                }
            }
    }
}
