/*
 * Runs one of several deferred UI actions, picked by actionId and applied to three untyped slots.
 * Action 0 sends a deactivation request and shows a notice, and action 1 loads a FAQ item's
 * content into a web view. Action 2 hands a parsed list to the support screen and schedules scroll
 * restoring. Any other id hides a button and a layout and restores the search header. Each case
 * casts target, firstArg and secondArg to its own types, so the creator must pass objects in the
 * order that case expects or the cast throws ClassCastException.
 */
package app.auth;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import faq.FaqItem;
import app.http.HttpRequestHelper;
import app.listener.Callback;
import app.support.ScrollTask;
import app.support.SupportViewController;
import app.support.SupportViewRunnable;
import app.support3.SupportListAdapter;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;

import emm.client.request.RequestDeactivateDevice;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable
{
    /**
     * The type and meaning of each slot depend on actionId; the casts in run() give the types each
     * case needs.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final int actionId;
    public final Object target;
    public ActionRunnable( Object target, Object firstArg, Object secondArg, int actionId )
    {
        super();
        this.actionId = actionId;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public final void run()
    {
        switch( this.actionId )
        {
            case 0:
            {
                RequestDeactivateActivity activity = (RequestDeactivateActivity)this.target;
                RequestDeactivateDevice request = (RequestDeactivateDevice)this.firstArg;
                Callback callback = (Callback)this.secondArg;
                // The request is queued with its callback under a fixed tag, and the message below
                // is shown at once, before any response arrives.
                HttpRequestHelper.send( request, callback, "RequestDeactivateActivity_TAG" );
                activity.showMessage( activity.getResources().getString( R.string.requested_deactivation_deactivation_request ) );
                break;
            }
            case 1:
            {
                SupportViewController supportView = (SupportViewController)this.target;
                WebView webView = (WebView)this.firstArg;
                FaqItem item = (FaqItem)this.secondArg;
                Log.d( "SupportView", "connection is available" );
                // The FAQ item's content string is what handleUrlLoading receives for the web
                // view.
                supportView.handleUrlLoading( webView, item.content );
                break;
            }
            case 2:
            {
                ArrayList list = (ArrayList)this.target;
                SupportViewController supportView = (SupportViewController)this.firstArg;
                String keyword = (String)this.secondArg;
                Log.d( "SupportView", "jsonParser complete arrSize=" + list.size() );
                RecyclerView recyclerView = supportView.recyclerView;
                // A value of -1 in recyclerHeight or searchCalcY means no ScrollTask is scheduled
                // for that mode. ScrollTask mode 0 is used outside search mode and mode 1 inside
                // it, each handed to waitForLayout together with the RecyclerView.
                if( recyclerView != null )
                {
                    boolean searching = supportView.isSearchMode;
                    if( !searching && supportView.recyclerHeight != -1 )
                    {
                        supportView.waitForLayout( recyclerView, new ScrollTask( supportView, recyclerView, 0 ) );
                    }
                    else if( searching && supportView.searchCalcY != -1 )
                    {
                        supportView.waitForLayout( recyclerView, new ScrollTask( supportView, recyclerView, 1 ) );
                    }
                }
                SupportListAdapter adapter = supportView.adapter;
                if( adapter != null )
                {
                    // The keyword is stored on the adapter before setItems receives the new list,
                    // and a null adapter skips both steps.
                    adapter.filterText = keyword;
                }
                if( adapter != null )
                {
                    adapter.setItems( list );
                }
                // Posting follow-up action 19 to the view's handler makes it run after the current
                // message finishes, not inline.
                supportView.handler.post( new SupportViewRunnable( supportView, 19 ) );
                break;
            }
            // Any actionId other than 0 to 2 hides the button and layout and re-enables the search
            // button.
            default:
            {
                Button button = (Button)this.target;
                ConstraintLayout layout = (ConstraintLayout)this.firstArg;
                SupportViewController supportView = (SupportViewController)this.secondArg;
                button.setVisibility( View.GONE );
                layout.setVisibility( View.GONE );
                // Pull-to-refresh is re-enabled only outside search with the list at the top;
                // otherwise its state is left as it was.
                if( !supportView.isSearchMode && supportView.calcY == 0 )
                {
                    SwipeRefreshLayout swipeRefreshLayout = supportView.swipeRefreshLayout;
                    if( swipeRefreshLayout != null )
                    {
                        swipeRefreshLayout.setEnabled( true );
                    }
                    supportView.refreshEnabled = Boolean.TRUE;
                }
                // Both header button steps read the field afresh and skip it when it is null.
                View actionView = supportView.headerSearchButton;
                if( actionView != null )
                {
                    actionView.setClickable( true );
                }
                View enabledView = supportView.headerSearchButton;
                if( enabledView != null )
                {
                    enabledView.setEnabled( true );
                }
                break;
            }
        }
    }
}
