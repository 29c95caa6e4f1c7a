/*
 * Creates or edits a committee member's role on the server in the background and, on success,
 * reports the user and role back through a delegate. The constructor wires both steps:
 * WSRunningBlock picks the create or edit web call from the action, and postExecutionSuccessBlock
 * passes the same user and role to the delegate. Network errors are set to appear in a dialog box.
 */
package com.alremex.mytaman.util.asyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.CommitteeRoleSelection;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class SetTamanRoleAsyncTask extends BaseActivity.BaseAsyncTask
{
    /**
     * Implemented by the screen that starts the task; it receives the user and role that were
     * sent.
     */
    public interface SetTamanRoleAsyncTaskDelegate

    {
        void setTamanRoleAsyncTaskFinished(TamanUser user, String roleId);
    }

    public SetTamanRoleAsyncTask(BaseActivity activity,
                                 final SetTamanRoleAsyncTaskDelegate setTamanRoleAsyncTaskDelegate,
                                 final CommitteeRoleSelection.ActionType action,
                                 final TamanUser user,
                                 final String role)
    {
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

        WSRunningBlock = new WSCallable()
        {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException
            {
                // Only CREATE takes the create path and every other action edits. Editing casts
                // user to TamanRole, so for those actions user must be a TamanRole or a
                // ClassCastException is thrown.
                if (action == CommitteeRoleSelection.ActionType.CREATE)
                    response = com.alremex.mytaman.util.webservice.Api.TamanRoleWS.create_committee_member(
                            LoginUser.getCurrentUser(), user, role, installationId);
                else
                    response = com.alremex.mytaman.util.webservice.Api.TamanRoleWS.edit_committee_member(
                            LoginUser.getCurrentUser(), (TamanRole)user, role, installationId);

                return (Util.Response)response;
            }
        };

        postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                // The delegate is called with no null check, so one must be supplied.
                setTamanRoleAsyncTaskDelegate.setTamanRoleAsyncTaskFinished(user, role);

                return super.call();
            }
        };
    }
}
