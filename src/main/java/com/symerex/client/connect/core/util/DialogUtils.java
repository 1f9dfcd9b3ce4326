/*
 * Static helpers that build and show alerts: each fills a dialog or alert config with resource ids
 * or dictionary text and ends by calling show. Texts come from the app's client dictionary or the
 * given context's resources, and showErrorAlert also passes the throwable to the error reporter.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.collect.ImmutableMap;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ErrorReporter;
import com.symerex.client.connect.core.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.TaskAction;
import com.symerex.client.connect.core.ui.alert.ErrorType;

import app.loginalert.AlertConfigs;
import app.loginalert.ErrorListener;
import dialogs.DialogConfig;
import localization.ClientDictionary;
import styles.StyleBuilder;
import app.tasks2.MultiActionTask;

public class DialogUtils {
    public static String formatSearchMessage(String str) {
        // Example: a 60-character query keeps its first 50 characters and gets the dictionary text
        // appended; a query of 50 or fewer characters is used as is. The result replaces {QUERY}
        // in the formatted message.
        if (str.length() > 50) {
            str = str.substring(0, 50) + AppManager.appDependencies.getClientDictionary().getText(2132017626);
        }

        return AppManager.appDependencies.getClientDictionary().format(2132018319, ImmutableMap.of("{QUERY}", str));
    }

    public static void showErrorAlert(int i, Throwable th, ErrorReporter errorReporter) {
        // The error is reported before the alert is built, so it reaches the reporter even if
        // showing fails.
        errorReporter.report(th);
        ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.GENERIC_ERROR);
        builder.titleResId = 2132018304;
        builder.messageResId = i;
        builder.show();
    }

    public static void showNotPurchasedAlert(ContentData contentData, Context context, MultiActionTask multiActionTask) {
        Resources resources = context.getResources();
        ClientDictionary dictionary = AppManager.appDependencies.getClientDictionary();
        DialogConfig.Builder builder = new DialogConfig.Builder("Not purchased: content data ref type: " + contentData.refType + " content id: " + contentData.id);
        String string = resources.getString(2132018765);
        String title = dictionary.getValue("purchase_alert_title");
        // An empty dictionary title falls back to the resource string.
        if (title.isEmpty()) {
            title = string;
        }

        // The resource ids are set to -1 alongside the literal title and message taken from the
        // dictionary.
        builder.titleResId = -1;
        builder.title = title;
        String message = dictionary.getText(2132018764);
        builder.messageResId = -1;
        builder.message = message;
        StyleBuilder styleBuilder = new StyleBuilder("MED");
        styleBuilder.level = 13;
        builder.style = styleBuilder.build();
        builder.useDefaultButtons();
        // The dialog's action wraps the given multi-action task.
        builder.action = new TaskAction(multiActionTask, 1);
        builder.show();
    }

    /** The notice that a restricted (lite) profile may not perform the action it asked for. */
    public static void showRestrictedDialog() {
        AlertConfigs.AlertConfigImpl config = new AlertConfigs.AlertConfigImpl();
        config.messageResId = R.string.restricted_profile_notice;
        config.positiveButtonResId = R.string.alert_ok;
        config.show();
    }

    public static void showDefaultAlert() {
        AlertConfigs.AlertConfigImpl config = new AlertConfigs.AlertConfigImpl();
        config.messageResId = 2132017595;
        config.positiveButtonResId = 2132018333;
        config.show();
    }

    /** Shows the message with an OK button only. */
    public static void showSimpleAlert(int messageResId) {
        // Same layout as showRestrictedDialog, but the message resource id comes from the caller.
        AlertConfigs.AlertConfigImpl config = new AlertConfigs.AlertConfigImpl();
        config.messageResId = messageResId;
        config.positiveButtonResId = R.string.alert_ok;
        config.show();
    }
}
