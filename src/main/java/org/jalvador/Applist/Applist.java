/*
 * Cordova plugin that dispatches on the action string sent from JavaScript. Depending on the
 * action it shares plain text through a chooser, sends the user to the home screen and finishes
 * the host activity, shows a toast, or opens `SinglePageActivity` or `ResumeActivity` for a
 * result. Text input comes from the `description` and `notes` keys of the first element of `data`.
 * `execute` returns true for each handled action and false otherwise, and never reports through
 * `callbackContext`.
 */
package org.jalvador.Applist;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvadex.build.HomePage;
import com.evvadex.build.ResumeActivity;
import com.evvadex.build.SinglePageActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applist extends CordovaPlugin {
    private static final String TAG = "";
    public static final String ACTION_SHARE = "shareApp";
    public HomePage homePage;
    private ProgressBar pbar;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException{
        // The actions that read parameters need `data` to hold a JSON object at index 0. Otherwise
        // `getJSONObject(0)` throws a `JSONException`, which propagates to Cordova.
        if (ACTION_SHARE.equals(action)) {
            JSONObject params = data.getJSONObject(0);
            String desc=null;
            // `description` is optional. Without it the share text extra is null.
            if (params.has("description")) {
                desc = params.getString("description");
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Invite Friends");
            sendIntent.putExtra(Intent.EXTRA_TEXT,desc);
            // Show share dialog
            String shareTitle = "Invite Friends";
            cordova.getActivity().startActivity(Intent.createChooser(sendIntent, shareTitle));

            return true;
        } else if("closeApp".equals(action)){
            // The home-screen intent needs `FLAG_ACTIVITY_NEW_TASK` to launch the launcher.
            // Finishing the Cordova activity afterwards removes it from the task; the
            // closeActivity branch below does exactly the same.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(startMain);
            cordova.getActivity().finish();
            return true;

        }
        else if("closeActivity".equals(action)){
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(startMain);
            cordova.getActivity().finish();
            return true;

        }else if("toast".equals(action)){
            JSONObject params = data.getJSONObject(0);
            String msg=null;
            if (params.has("description")) {
                msg = params.getString("description");
            }
            // `msg` stays null when `description` is absent, and the toast is still shown.
            Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_LONG).show();
            return true;
        }
        else if("ShareContent".equals(action)){
            JSONObject params = data.getJSONObject(0);
            String desc=null;
            String subject=null;
            // Here `notes` supplies the share subject and `description` the body; either is null
            // when its key is missing.
            desc = params.has("description") ? params.getString("description") : null;
            subject = params.has("notes") ? params.getString("notes") : null;

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT,desc);
            // Show share dialog
            String shareTitle = "Invite Friends";
            cordova.getActivity().startActivity(Intent.createChooser(sendIntent, shareTitle));
            return true;
        }else if("startActivityForResult".equals(action)){
            JSONObject params = data.getJSONObject(0);
            String desc=null;
            String subject=null;
            desc = params.has("description") ? params.getString("description") : null;
            subject = params.has("notes") ? params.getString("notes") : null;

            // The `description` value is passed as the `url` extra of an explicit intent to
            // `SinglePageActivity`.
            Intent sendIntent = new Intent(cordova.getActivity(), SinglePageActivity.class);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("url",desc);

            // Because `startActivityForResult` is called on the host activity itself, the result
            // with request code 1 arrives in that activity's `onActivityResult`, not in this
            // plugin.
            cordova.getActivity().startActivityForResult(sendIntent,1);
            return true;

        }else if("startDialogAlert".equals(action)){
            JSONObject params = data.getJSONObject(0);
            String desc=null;
            String subject=null;
            desc = params.has("description") ? params.getString("description") : null;
            subject = params.has("notes") ? params.getString("notes") : null;

            // This branch follows the same pattern for `ResumeActivity` with the same request code
            // 1, so the host cannot tell the two launches apart by request code alone.
            Intent sendIntent = new Intent(cordova.getActivity(), ResumeActivity.class);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("url",desc);

            cordova.getActivity().startActivityForResult(sendIntent,1);
            return true;

        }

        // Returning false tells Cordova that the action is not handled by this plugin.
        return false;
    }


}
